/*
 * Base for interaction prompts: a FrameLayout that keeps the item config it was built from and
 * leaves starting and stopping its animations to subclasses.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.raldador.templatesdk.re.renderer.InteractionRenderer;

public abstract class InteractionView extends FrameLayout {
    public final InteractionRenderer.InteractionItem conf;

    public InteractionView(@NonNull Context context, InteractionRenderer.InteractionItem conf) {
        super(context);
        this.conf = conf;
    }

    public InteractionRenderer.InteractionItem getConf() {
        return conf;
    }

    public abstract void stopAnimations();
    public abstract void startAnimations();
}
