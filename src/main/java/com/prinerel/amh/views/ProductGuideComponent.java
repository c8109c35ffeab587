/*
 * Reuses SimpleComponent's layout, anchor and offsets, and passes its own tip string through the
 * package-private constructor.
 */
package com.prinerel.amh.views;

/**
 * 首页宫格的新手引导提示，与 SimpleComponent 相同，只是提示文字不同
 */
public class ProductGuideComponent extends SimpleComponent {

    public ProductGuideComponent(Runnable onKnow) {
        super(onKnow, "点击这里查看产品");
    }
}
