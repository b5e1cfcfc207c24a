package cn.alvarel.k12photopicker.engine.impl;

import cn.alvarel.k12photopicker.engine.ImageEngine;

/**
 * 默认引擎：缩略图由系统选择器绘制
 */
public class DefaultImageEngine implements ImageEngine {
}
