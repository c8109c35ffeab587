/*
 * Supplies the tip view for the guide-view library's Component: it inflates views_guide_component,
 * sets the tip text and runs onKnow when the know button is tapped. The other overrides place the
 * tip below the highlighted area, centered, with a y offset of 10.
 */
package com.prinerel.amh.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.prinerel.amh.R;

/**
 * 新手引导的提示：显示在高亮区域下方，点"我知道了"执行回调
 */
public class SimpleComponent implements Component {
    private final Runnable onKnow;
    private final String tips;

    public SimpleComponent(Runnable onKnow) {
        this(onKnow, "点击这里开始办理业务");
    }

    /**
     * Package-private so subclasses such as ProductGuideComponent can swap the tip text; onKnow
     * must not be null, because the click runs it without a check.
     */
    SimpleComponent(Runnable onKnow, String tips) {
        this.onKnow = onKnow;
        this.tips = tips;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.views_guide_component, null);
        ((TextView) view.findViewById(R.id.views_guide_tips)).setText(tips);
        view.findViewById(R.id.views_guide_know).setOnClickListener(v -> onKnow.run());
        return view;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
