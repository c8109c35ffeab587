// Stand-in for the GuideView library (com.binioter.guideview), which no registry serves:
// lays a mask over the activity with the target view cut out and the components around it;
// tells the listener when it is shown and dismissed.
package com.binioter.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Guide {
    private final GuideBuilder config;
    private MaskView maskView;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public void show(Activity activity) {
        if (maskView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity, config.alpha, config.corner);
        maskView.setTargetRect(targetRect(decor));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : config.components) {
            View view = c.getView(inflater);
            if (view != null) {
                maskView.addView(view, new MaskView.LayoutParams(c.getAnchor(), c.getFitPosition(),
                        c.getXOffset(), c.getYOffset()));
            }
        }
        maskView.setOnClickListener(v -> {
            if (config.autoDismiss) {
                dismiss();
            }
        });
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    private Rect targetRect(View decor) {
        Rect rect = new Rect();
        View target = config.targetView;
        if (target == null) {
            return rect;
        }
        int[] decorAt = new int[2];
        int[] targetAt = new int[2];
        decor.getLocationInWindow(decorAt);
        target.getLocationInWindow(targetAt);
        rect.left = targetAt[0] - decorAt[0];
        rect.top = targetAt[1] - decorAt[1] - config.paddingTop;
        rect.right = rect.left + target.getWidth();
        rect.bottom = targetAt[1] - decorAt[1] + target.getHeight() + config.paddingBottom;
        return rect;
    }
}
