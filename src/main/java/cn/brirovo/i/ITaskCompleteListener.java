/*
 * Completion callback taking an int state code and an untyped result object.
 */
package cn.brirovo.i;

public interface ITaskCompleteListener {
	
	public void doTaskComplete(int stateCode,Object object);
}
