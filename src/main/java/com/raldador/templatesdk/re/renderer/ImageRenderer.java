/*
 * Turns an image component's JSON config into an Android image view wrapped in a
 * ComponentViewHolder. buildConfig parses the parent config into an ImageItem2, or returns null
 * when it is invalid, and createViewHolder casts that same item back. The renderer's name chooses
 * the view class. The item's JSON supplies scale type, size, margins, gravity and visibility. The
 * image comes from a bundled drawable named in the JSON or from the content string passed to the
 * loader obtained through ComponentRegistry.
 */
package com.raldador.templatesdk.re.renderer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.seldenix.ssp.ad.registry.ComponentRegistry;
import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.core.BaseComponentRenderer;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ComponentViewHolder.ComponentFlag;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.RoundedImageView;
import com.raldador.templatesdk.re.element.SafeImageView;
import com.raldador.templatesdk.re.element.ShakeImageView;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.layout.Size;

import java.util.List;
import java.util.Objects;

@REKeep
public class ImageRenderer extends BaseComponentRenderer {

    public ImageRenderer(String name) {
        super(name);
    }

    @Override
    public final ComponentConfig buildConfig(ComponentConfig parent, Size parentSize) throws ComponentException {
        ImageItem2 item = new ImageItem2(parent, parentSize);
        return item.isValid() ? item : null;
    }

    @Override
    public final ComponentViewHolder createViewHolder(Context context, ComponentConfig config) {
        ImageItem2 item = (ImageItem2) config;
        EvolutionLog.info("start do render");
        AppCompatImageView imageView;
        // The renderer name, not the JSON, picks the view: "shake" gets a ShakeImageView built
        // from the item's shake settings, which must be present. Every other name, including
        // "defaultLogo", falls to the default branch.
        switch (getName()) {
            case "shake":
                imageView = new ShakeImageView(context, item.getShake().shakeDegrees, item.getShake().shakeDuration, item.getShake().shakeCount);
                break;
            default:
                ViewComponent.ShapeConfig shapeConfig = item.getShape();
                // Rounded corners are used only for a positive radius, and the radius is truncated
                // to whole dp before conversion. So 6.8 becomes 6 dp, and a radius of 0.5 gives a
                // rounded view with 0 px corners.
                if (shapeConfig != null && shapeConfig.radius > 0) {
                    RoundedImageView roundedImageView = new RoundedImageView(context);
                    roundedImageView.setRadius(DpUtils.dpToPx(context, (int) shapeConfig.radius));
                    imageView = roundedImageView;
                } else {
                    imageView = new SafeImageView(context);
                }
                break;
        }

        // The bundled logo is set first, so a localImageName or content handled below replaces it.
        if (Objects.equals(getName(), "defaultLogo")) {
            imageView.setImageResource(context.getApplicationContext().getResources().getIdentifier("nmadssp_logo_ad", "drawable", context.getPackageName()));
        }

        // FIT_XY is the fallback for a missing or unknown scaleType: "aspectFill" maps to
        // CENTER_CROP, "aspectFit" to FIT_CENTER, and "fill" stays FIT_XY.
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        switch (item.json.optString("scaleType", "")) {
            case "aspectFill":
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case "aspectFit":
                scaleType = ImageView.ScaleType.FIT_CENTER;
                break;
        }
        imageView.setScaleType(scaleType);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(item.getWidth(context), item.getHeight(context));
        item.applyMargins(context, layoutParams);
        // A gravity of 0 or less leaves the params' default gravity unchanged.
        if (item.getGravity() > 0)
            layoutParams.gravity = item.getGravity();
        imageView.setLayoutParams(layoutParams);

        String content = item.getContent();

        String localImageName = item.json.optString("localImageName");
        // optString returns an empty string for a missing key, so it is turned into null here.
        if (localImageName.isEmpty()) localImageName = null;

        // A local drawable name wins over content; with neither, the view keeps whatever image it
        // already has.
        if (localImageName != null && !localImageName.isEmpty()) {
            imageView.setImageResource(context.getApplicationContext().getResources().getIdentifier(localImageName, "drawable", context.getPackageName()));
        } else if (content != null && !content.isEmpty()) {
            EvolutionLog.debug(getName() + "." + item.getId() + ": " + content);
            ComponentRegistry.getInstance().getOrCreateComponent().loadImage(item.getContent(), imageView);
        }

        if (item.isInvisible()) {
            imageView.setVisibility(View.INVISIBLE);
        }
        // Clickable items get the ClickAction bit, others OnlyShow.
        ComponentViewHolder holder = new ComponentViewHolder(imageView, getName(),
                item.getId(),
                item.isClickable() ? ComponentFlag.ClickAction.bit : ComponentFlag.OnlyShow.bit, item.rect);
        holder.setExtraKey(item.getSafeAreaGuide());
        return holder;
    }

    public static final class ImageItem2 extends ViewComponent {
        public ImageItem2(ComponentConfig parent, Size parentSize) throws ComponentException {
            super(parent, parentSize);
        }

        public final String getContent() {
            String content = json.optString("content");
            // A missing or empty "content" both come back as null.
            return content.isEmpty() ? null : content;
        }

        @Override
        public final List<Object> getValues() {
            // Appends point x, point y, raw width and raw height, in that order, after the
            // superclass values.
            List<Object> values = super.getValues();
            values.add(getPointX());
            values.add(getPointY());
            values.add(getRawWidth());
            values.add(getRawHeight());
            return values;
        }
    }
}
