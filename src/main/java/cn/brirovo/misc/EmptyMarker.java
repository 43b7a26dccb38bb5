/*
 * Class with no state or behavior beyond an explicit no-argument constructor.
 */
package cn.brirovo.misc;

public class EmptyMarker {
    public EmptyMarker() {
        super();
    }
}
