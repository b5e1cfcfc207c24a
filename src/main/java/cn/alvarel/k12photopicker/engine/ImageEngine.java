package cn.alvarel.k12photopicker.engine;

/**
 * 选图界面加载缩略图的引擎。选图交给系统选择器，缩略图由它自己绘制，所以这里没有要实现的方法。
 */
public interface ImageEngine {
}
