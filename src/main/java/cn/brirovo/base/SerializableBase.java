/*
 * Empty base class whose only role is to make subclasses Serializable.
 */
package cn.brirovo.base;

import java.io.Serializable;

public class SerializableBase implements Serializable {
}
