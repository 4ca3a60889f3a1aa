/*
 * Hosts a stack of Shape objects in a View, keeping the most recently added at the head of the
 * list. On touch down it picks the shape with the smallest bounds that reports a hit and disables
 * the previous selection. After that, only the selected shape receives the down, move and up
 * events. Drawing paints every shape, then the frame icons and the rotation label for the selected
 * shape when it is interactive. Every shape is clipped to the view inset by half an icon width,
 * and the content can be captured to a bitmap cropped to the shapes.
 */
package com.allalix.fudao.palette.v1.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v1.R;

import java.util.LinkedList;

public class ShapeContainer extends View {
  public interface OnEmptyListener {
    void onEmpty();
  }

  /**
   * Head is the newest shape; drawing and hit tests walk from head to tail.
   */
  private LinkedList<Shape> shapes;
  private Shape selected;
  private ShapePaint paint;
  private Bitmap dbIcon, deleteIcon, rotateIcon, flipIcon, zoomIcon;
  /**
   * Clip rect given to every shape; replaced on each measure.
   */
  private RectF bounds;
  private int iconHalfWidth;
  private OnEmptyListener emptyListener;

  public ShapeContainer(@NonNull Context context) {
    this(context, null);
  }

  public ShapeContainer(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    shapes = new LinkedList<>();

    paint = new ShapePaint(context);
    ShapeUtils.a(context);

    dbIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_db);
    deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_delete);
    rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_xz);
    flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_hx);
    zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_zxls);

    // Half the width of the db icon; used as the clip inset and icon offset, and doubled as the
    // shapes' hit tolerance.
    iconHalfWidth = dbIcon.getWidth() / 2;
  }

  /**
   * Makes the new shape the selection and disables the previous one, so only the newest shape
   * shows vertex handles.
   */
  public void addShape(Shape shape) {
    if (selected != null) {
      selected.setEnabled(false);
    }

    selected = shape;
    shapes.addFirst(selected);

    selected.setClipRect(bounds);
    selected.setTolerance(iconHalfWidth * 2);
    selected.setOnDeleteListener(
        new Shape.OnDeleteListener() {
          @Override
          public void onDelete() {
            // Removes the current selection, which is the shape whose touch up fired this
            // callback, and reports when the list becomes empty.
            shapes.remove(selected);
            selected = null;

            postInvalidate();
            if (emptyListener != null && shapes.isEmpty()) {
              emptyListener.onEmpty();
            }
          }
        });

    postInvalidate();
  }

  public boolean isEmpty() {
    return shapes.isEmpty();
  }

  /**
   * Does not call the empty listener.
   */
  public void clearShapes() {
    shapes.clear();
    selected = null;
    postInvalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    // Uses the spec sizes whatever the measure mode; a 1080x720 view with iconHalfWidth 24 gives a
    // clip of (24, 24, 1056, 696).
    updateBounds(width, height);
  }

  private void updateBounds(int width, int height) {
    bounds = new RectF(
            iconHalfWidth,
            iconHalfWidth,
            width * 1f - iconHalfWidth,
            height * 1f - iconHalfWidth);
    for (Shape shape : shapes) {
      shape.setClipRect(bounds);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // getAction is read unmasked, so multi-pointer actions fall to default and are ignored.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // findTouchedShape has already run onTouchDown on every shape. The call below runs it
        // again on the selection so its mode reflects this event, even when no shape was hit.
        Shape touched = findTouchedShape(event);
        if (touched != null && touched != selected) {
          if (selected != null) {
            selected.setEnabled(false);
          }
          selected = touched;
        }
        if (selected != null) {
          selected.onTouchDown(event);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (selected != null) {
          selected.onTouchMove(event);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (selected != null) {
          selected.onTouchUp(event);
        }
        break;
      default:
        break;
    }

    if (selected != null) {
      invalidate();
    }
    // Always consumes the event, so the later move and up events arrive.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawAllShapes(canvas);
    drawSelected(canvas);
  }

  /**
   * The frame and label stay hidden during a vertex drag, while isInteractive is false.
   */
  private void drawSelected(Canvas canvas) {
    if (selected == null || !selected.isInteractive()) return;

    selected.drawHandles(canvas, iconHalfWidth, paint, dbIcon, deleteIcon, rotateIcon, flipIcon, zoomIcon);
    selected.drawRotationAngle(canvas, paint);
  }

  /**
   * Head first, so shapes nearer the tail paint over newer ones.
   */
  private void drawAllShapes(Canvas canvas) {
    for (Shape shape : shapes) {
      shape.draw(canvas, paint);
    }
  }

  /**
   * Among shapes that report a hit, the smallest bounds area wins: a 200x100 shape (20000) beats
   * an overlapping 300x300 one (90000). Ties keep the shape nearer the head. Because onTouchDown
   * is the hit test, every shape's touch state is updated.
   */
  private Shape findTouchedShape(MotionEvent event) {
    Shape touched = null;
    float area = Float.MAX_VALUE;
    for (Shape shape : shapes) {
      if (shape.onTouchDown(event)) {
        RectF bounds2 = shape.getBounds();
        float area2 = bounds2.height() * bounds2.width();
        if (area2 < area) {
          touched = shape;
          area = area2;
        }
      }
    }

    if (touched != null) {
      touched.setEnabled(true);
    }
    return touched;
  }

  /**
   * selected is kept, but with enabled false isInteractive fails and drawSelected skips it.
   */
  public void deselectAll() {
    for (Shape shape : shapes) {
      shape.setEnabled(false);
    }

    invalidate();
  }

  /**
   * Takes the union of all vertex bounds, truncates it to ints, grows it by 2 pixels and clamps it
   * to the view. For example, (-1.5, 10.7, 300.2, 400.9) becomes (-1, 10, 300, 400), then (-3, 8,
   * 302, 402), then left becomes 0. Returns null when there are no shapes or the union is empty.
   */
  public Rect getContentRect() {
    if (shapes.isEmpty()) {
      return null;
    }

    RectF bounds = new RectF();
    for (Shape shape : shapes) {
      bounds.union(shape.getBounds());
    }
    if (bounds.isEmpty()) {
      return null;
    }

    Rect rect =
        new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    rect.left -= 2;
    rect.top -= 2;
    rect.right += 2;
    rect.bottom += 2;

    if (rect.left < 0) {
      rect.left = 0;
    }

    if (rect.top < 0) {
      rect.top = 0;
    }

    if (rect.right > getWidth()) {
      rect.right = getWidth();
    }

    if (rect.bottom > getHeight()) {
      rect.bottom = getHeight();
    }

    return rect;
  }

  /**
   * Disabling and clearing the selection keeps vertex handles and the frame out of the image. The
   * canvas is shifted so the content rect's top-left lands at the bitmap origin, and draw renders
   * the view into it. The selection stays cleared afterwards.
   */
  public Bitmap captureBitmap(Rect contentRect) {
    if (contentRect == null) {
      return null;
    }

    if (selected != null) {
      selected.setEnabled(false);
    }
    selected = null;
    Bitmap b = PaletteBitmapPool.a(contentRect.width(), contentRect.height(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(b);
    canvas.translate(-contentRect.left, -contentRect.top);
    draw(canvas);
    return b;
  }

  public void setOnEmptyListener(OnEmptyListener emptyListener) {
    this.emptyListener = emptyListener;
  }
}
