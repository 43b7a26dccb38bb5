/*
 * Callback reporting a list item's download status as one float value.
 */
package cn.brirovo.i;

public interface IListItemDownListener {
	void listItemDownStatus(float dow_info);
}
