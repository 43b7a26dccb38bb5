package cn.brirovo.listener;

/**
 * 标记接口
 * */
public interface Marker {
}
