/*
 * Draws a two-thumb range slider whose thumbs rest on evenly spaced label slots, and reports the
 * range in value units. The constructor reads min, max, step, width and height from styled
 * attributes. It loads the drawables first so the thumb size is known, derives trackLength as
 * width minus thumb width, and throws when an attribute is absent. Each touch event moves the
 * thumb picked by hitTest, pushing the other one when they come within a step, then snaps both to
 * the nearest slot. onDraw paints the parts and passes the mapped values to the listener on every
 * redraw.
 */
package com.evrabex.ayy.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrabex.ayy.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SeekBarPressure extends View
{
  /**
   * Drawable state sets: no state for idle thumbs, pressed plus window-focused while a thumb is
   * touched.
   */
  private static final int[] EMPTY_STATE = new int[0];
  private static final int[] PRESSED_STATE = { android.R.attr.state_pressed, android.R.attr.state_window_focused };
  /**
   * Texts shown in the bubbles. Its length sets the slot count, and slot i sits at i * ((width -
   * thumbWidth) / (length - 1)) pixels, integer-divided.
   */
  public String[] labels;
  private SeekBarPressureListener listener;
  /**
   * Index into labels of the slot the low thumb last snapped to; highIndex is the same for the
   * high thumb.
   */
  private int lowIndex;
  private Drawable lowLabelDrawable;
  /**
   * Left edge of the low thumb in pixels, from 0 up to trackLength; highPos is the same for the
   * high thumb.
   */
  private int lowPos;
  private Drawable lowThumbDrawable;
  private int highIndex;
  private Drawable highLabelDrawable;
  private int highPos;
  private Drawable highThumbDrawable;
  private float minValue;
  private float maxValue;
  private Drawable rangeDrawable;
  /**
   * Width from the layout attribute; also the measured width, and the base for trackLength and
   * slot spacing.
   */
  private int scrollBarWidth;
  /**
   * Minimum thumb gap in pixels, converted from the step attribute in value units.
   */
  private int stepWidth;
  private int thumbHeight;
  private int thumbWidth;
  private int labelHeight;
  private int labelWidth;
  private int layoutHeight;
  private int halfLayoutHeight;
  private int halfThumbHeight;
  /**
   * Pixel range a thumb's left edge can travel: scroll bar width minus one thumb width. Positions
   * map linearly onto minValue..maxValue over it.
   */
  private int trackLength;
  private Drawable trackDrawable;
  /**
   * Area code from hitTest at the last ACTION_DOWN; ACTION_MOVE drags a thumb only when it is 1 or
   * 2.
   */
  private int touchedThumb;
  
  public SeekBarPressure(Context context)
  {
    this(context, null);
  }
  
  public SeekBarPressure(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public SeekBarPressure(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    
    this.labels = new String[] { "0", "100", "200", "300", "400", "500", "600", "不限" };
    
    this.lowPos = 0;
    this.highPos = 0;
    this.trackLength = 0;
    this.minValue = 0.0F;
    this.maxValue = 0.0F;
    this.stepWidth = 0;
    
    this.touchedThumb = 0;
    
    // Must run before trackLength is computed below, because it sets thumbWidth.
    initDrawables(context);
    
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPressure, defStyle, 0);
    
    this.minValue = typedArray.getFloat(R.styleable.SeekBarPressure_seekbar1_minValue, this.minValue);
    this.maxValue = typedArray.getFloat(R.styleable.SeekBarPressure_seekbar2_maxValue, this.maxValue);
    
    setScrollBarWidth(typedArray.getLayoutDimension(R.styleable.SeekBarPressure_seekbar4_width, "layout_width"));
    
    this.layoutHeight = typedArray.getLayoutDimension(R.styleable.SeekBarPressure_seekbar5_height, "layout_height");
    
    this.trackLength = (getScrollBarWidth() - this.thumbWidth);
    
    // The step attribute is in value units, scaled to pixels. Width 700, thumb 40, min 1, max 100,
    // step 10: 10 * 660 / 99 = 66.7, rounded to 67.
    this.stepWidth = ((int)Math.rint(typedArray.getFloat(R.styleable.SeekBarPressure_seekbar3_step, this.stepWidth) * this.trackLength / (this.maxValue - this.minValue)));
    
    // Starts the high thumb, and its label, on the last label slot. Integer division can leave
    // it short of trackLength: 660 / 7 = 94, times 7 = 658.
    this.highPos = ((this.labels.length - 1) * ((getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1)));
    this.highIndex = (this.labels.length - 1);
    // The defaults passed above are 0, so a value of 0 is taken to mean the attribute was not set.
    if (this.minValue == 0.0F) {
      throw new RuntimeException(typedArray.getPositionDescription() + ": You must supply a minValue attribute.");
    }
    if (this.maxValue == 0.0F) {
      throw new RuntimeException(typedArray.getPositionDescription() + ": You must supply a maxValue attribute.");
    }
    if (this.minValue > this.maxValue) {
      throw new RuntimeException(typedArray.getPositionDescription() + ": The minValue attribute must be smaller than the maxValue attribute.");
    }
    if (this.stepWidth == 0) {
      throw new RuntimeException(typedArray.getPositionDescription() + ": You must supply a duration attribute.");
    }
    // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, so only an explicit size passes.
    if ((getScrollBarWidth() == 0) || (getScrollBarWidth() == -1) || (getScrollBarWidth() == -2)) {
      throw new RuntimeException(typedArray.getPositionDescription() + ": You must supply a width attribute.");
    }
    if ((this.layoutHeight == 0) || (this.layoutHeight == -1) || (this.layoutHeight == -2)) {
      throw new RuntimeException(typedArray.getPositionDescription() + ": You must supply a height attribute.");
    }
    typedArray.recycle();
  }
  
  public static double roundToThousandths(double value)
  {
    // Half-up, applied to the exact binary value of the double.
    return new BigDecimal(value).setScale(3, RoundingMode.HALF_UP).doubleValue();
  }
  
  /**
   * Half-up rounding away from zero: 2.5 gives 3 and -2.5 gives -3, with the double's exact binary
   * value deciding ties.
   */
  private int roundToInt(double value)
  {
    return new BigDecimal(value).setScale(0, RoundingMode.HALF_UP).intValue();
  }
  
  // 1/2: low/high thumb, 3/4: bar on the low/high thumb's side, 0: elsewhere on the bar, 5: outside the bar
  public int hitTest(MotionEvent event)
  {
    // Every touchable area lies in the thumb band, from y 50 to 50 + thumbHeight, where the thumbs
    // are drawn.
    int thumbBottom = this.thumbHeight + 50;
    int area = 5;
    if ((event.getY() >= 50) && (event.getY() <= thumbBottom) && (event.getX() >= this.lowPos) && (event.getX() <= this.lowPos + this.thumbWidth)) {
      area = 1;
    } else if ((event.getY() >= 50) && (event.getY() <= this.thumbHeight + 50) && (event.getX() >= this.highPos) && (event.getX() <= this.highPos + this.thumbWidth)) {
      area = 2;
    } else if ((event.getY() >= 50) && (event.getY() <= this.thumbHeight + 50) && (((event.getX() >= 0.0F) && (event.getX() < this.lowPos)) || ((event.getX() > this.lowPos + this.thumbWidth) && (event.getX() <= ((double) this.highPos + this.lowPos + this.thumbWidth) / 2.0D)))) {
      area = 3;
    } else if ((event.getY() >= 50) && (event.getY() <= this.thumbHeight + 50) && (((event.getX() > ((double) this.highPos + this.lowPos + this.thumbWidth) / 2.0D) && (event.getX() < this.highPos)) || (event.getX() > this.highPos + this.thumbWidth))) {
      area = 4;
    } else if ((event.getX() >= 0.0F) && (event.getX() <= getScrollBarWidth()) && (event.getY() >= 50) && (event.getY() <= this.thumbHeight + 50)) {
      area = 0;
    }
    return area;
  }
  
  /**
   * Loads the track, range, two thumb and two bubble drawables, and takes thumbWidth, thumbHeight,
   * labelWidth and labelHeight from their intrinsic sizes. The constructor needs these sizes
   * before computing trackLength.
   */
  public void initDrawables(Context context)
  {
    Resources resources = getResources();
    
    this.trackDrawable = resources.getDrawable(R.drawable.seek_bar_background);
    this.rangeDrawable = resources.getDrawable(R.drawable.seek_progress);
    this.lowThumbDrawable = resources.getDrawable(R.drawable.seek_thumb);
    this.highThumbDrawable = resources.getDrawable(R.drawable.seek_thumb);
    
    this.lowThumbDrawable.setState(EMPTY_STATE);
    this.highThumbDrawable.setState(EMPTY_STATE);
    
    this.thumbWidth = this.lowThumbDrawable.getIntrinsicWidth();
    this.thumbHeight = this.lowThumbDrawable.getIntrinsicHeight();
    
    this.lowLabelDrawable = resources.getDrawable(R.drawable.hot_ad_bottom_item_bg);
    this.highLabelDrawable = resources.getDrawable(R.drawable.hot_ad_bottom_item_bg);
    
    this.labelWidth = this.lowLabelDrawable.getIntrinsicWidth();
    this.labelHeight = this.lowLabelDrawable.getIntrinsicHeight();
  }
  
  public double getMax()
  {
    return this.maxValue;
  }
  
  public double getMin()
  {
    return this.minValue;
  }
  
  public double getProgressHigh()
  {
    // Linear map from pixels to value: with min 1, max 100 and trackLength 660, highPos 658 gives
    // 658 * 99 / 660 + 1 = 99.7.
    return roundToThousandths(this.highPos * (this.maxValue - this.minValue) / this.trackLength + this.minValue);
  }
  
  public double getProgressLow()
  {
    return roundToThousandths(this.lowPos * (this.maxValue - this.minValue) / this.trackLength + this.minValue);
  }
  
  public int getScrollBarWidth()
  {
    return this.scrollBarWidth;
  }
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    
    this.halfLayoutHeight = this.layoutHeight >> 1;
    this.halfThumbHeight = this.thumbHeight >> 1;
    
    Paint linePaint = new Paint();
    linePaint.setColor(Color.BLACK);
    linePaint.setStrokeWidth(3.0F);
    Paint textPaint = new Paint();
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(16.0F);
    
    // The track spans y 60 to 40 + thumbHeight, 10 pixels inside the thumb band at top and bottom.
    this.trackDrawable.setBounds(0, 60, getScrollBarWidth(), 40 + this.thumbHeight);
    this.trackDrawable.draw(canvas);
    // The selected range runs from 10 pixels right of the low thumb's left edge to 10 pixels left
    // of the high thumb's right edge.
    this.rangeDrawable.setBounds(10 + this.lowPos, 60, -10 + (this.highPos + this.thumbWidth), 40 + this.thumbHeight);
    this.rangeDrawable.draw(canvas);
    this.lowThumbDrawable.setBounds(this.lowPos, 50, this.lowPos + this.thumbWidth, 50 + this.thumbHeight);
    this.lowThumbDrawable.draw(canvas);
    this.highThumbDrawable.setBounds(this.highPos, 50, this.highPos + this.thumbWidth, 50 + this.thumbHeight);
    this.highThumbDrawable.draw(canvas);
    // Bubbles sit above the thumbs at y 0, with two thirds of their intrinsic width. The text x
    // below, lowPos + labelWidth / 3, is that box's centre, and CENTER alignment centres the text
    // on it.
    this.lowLabelDrawable.setBounds(this.lowPos, 0, this.lowPos + this.labelWidth / 3 * 2, this.labelHeight);
    this.lowLabelDrawable.draw(canvas);
    
    canvas.drawText(this.labels[this.lowIndex], this.lowPos + this.labelWidth / 3, this.lowLabelDrawable.getBounds().exactCenterY(), textPaint);
    
    this.highLabelDrawable.setBounds(this.highPos, 0, this.highPos + this.labelWidth / 3 * 2, this.labelHeight);
    this.highLabelDrawable.draw(canvas);
    
    canvas.drawText(this.labels[this.highIndex], this.highPos + this.labelWidth / 3, this.highLabelDrawable.getBounds().exactCenterY(), textPaint);
    // Because this runs on each draw, the listener hears about every invalidate, not only user
    // changes. The values use the same mapping as getProgressLow and getProgressHigh.
    if (this.listener != null)
    {
      final double lowProgress = roundToThousandths(this.lowPos * (this.maxValue - this.minValue) / this.trackLength + this.minValue);
      final double highProgress = roundToThousandths(this.highPos * (this.maxValue - this.minValue) / this.trackLength + this.minValue);
      listener.onProgressChanged(this, lowProgress, highProgress, lowIndex, highIndex, maxValue, minValue);
    }
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Ignores the measure specs. Width is the attribute width, and height is the 50-pixel band
    // offset plus the thumb and bubble heights.
    setMeasuredDimension(getScrollBarWidth(), 50 + this.thumbHeight + this.labelHeight);
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Only ACTION_DOWN sets the area; later move events reuse it.
      this.touchedThumb = hitTest(event);
      if (this.touchedThumb == 1)
      {
        this.lowThumbDrawable.setState(PRESSED_STATE);
      }
      else if (this.touchedThumb == 2)
      {
        this.highThumbDrawable.setState(PRESSED_STATE);
      }
      else if (this.touchedThumb == 3)
      {
        this.lowThumbDrawable.setState(PRESSED_STATE);
        // Area 3 moves the low thumb to the touch point. Near the left edge it goes to 0, and past
        // width - thumbWidth it goes a step below the track end.
        if ((event.getX() < 0.0F) || (event.getX() <= this.thumbWidth))
        {
          this.lowPos = 0;
        }
        else
        {
          if (event.getX() > getScrollBarWidth() - this.thumbWidth)
          {
            this.lowPos = (this.trackLength - this.stepWidth);
          }
          else
          {
            // Centres the thumb on the finger. If that leaves the high thumb a step or less away,
            // the high thumb moves a step above (capped at trackLength) and the low thumb a step
            // below it. Example: step 67, highPos 300, touch at x 290 with thumb 40 gives lowPos
            // 270, so highPos becomes 337.
            this.lowPos = roundToInt(event.getX() - this.thumbWidth / 2.0D);
            if (this.highPos - this.stepWidth <= this.lowPos)
            {
              this.highPos = (this.lowPos + this.stepWidth <= this.trackLength ? this.lowPos + this.stepWidth : this.trackLength);
              this.lowPos = (this.highPos - this.stepWidth);
            }
          }
        }
      }
      else if (this.touchedThumb == 4)
      {
        this.highThumbDrawable.setState(PRESSED_STATE);
        // Area 4 mirrors this for the high thumb; a touch left of stepWidth puts it at stepWidth
        // and the low thumb at 0.
        if (event.getX() < this.stepWidth)
        {
          this.highPos = this.stepWidth;
          this.lowPos = (this.highPos - this.stepWidth);
        }
        else if (event.getX() >= getScrollBarWidth() - this.thumbWidth)
        {
          this.highPos = this.trackLength;
        }
        else
        {
          this.highPos = roundToInt(event.getX() - this.thumbWidth / 2.0D);
          if (this.highPos - this.stepWidth <= this.lowPos)
          {
            this.lowPos = (this.highPos - this.stepWidth >= 0 ? this.highPos - this.stepWidth : 0);
            this.highPos = (this.lowPos + this.stepWidth);
          }
        }
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      if (this.touchedThumb == 1)
      {
        if ((event.getX() < 0.0F) || (event.getX() <= this.thumbWidth))
        {
          this.lowPos = 0;
        }
        else
        {
          // Dragging to within a step of the right end parks the low thumb at trackLength -
          // stepWidth and the high thumb at trackLength.
          if (event.getX() > getScrollBarWidth() - this.thumbWidth - this.stepWidth)
          {
            this.lowPos = (this.trackLength - this.stepWidth);
            this.highPos = (this.lowPos + this.stepWidth);
          }
          else
          {
            this.lowPos = roundToInt(event.getX() - this.thumbWidth / 2.0D);
            if (this.highPos - this.lowPos <= this.stepWidth)
            {
              this.highPos = (this.lowPos + this.stepWidth <= this.trackLength ? this.lowPos + this.stepWidth : this.trackLength);
            }
          }
        }
      }
      else if (this.touchedThumb == 2)
      {
        // Dragging the high thumb near the left end puts it at stepWidth and the low thumb at 0.
        if (event.getX() < this.stepWidth + this.thumbWidth)
        {
          this.highPos = this.stepWidth;
          this.lowPos = 0;
        }
        else if (event.getX() > getScrollBarWidth() - this.thumbWidth)
        {
          this.highPos = this.trackLength;
        }
        else
        {
          this.highPos = roundToInt(event.getX() - this.thumbWidth / 2.0D);
          if (this.highPos - this.lowPos <= this.stepWidth)
          {
            this.lowPos = (this.highPos - this.stepWidth >= 0 ? this.highPos - this.stepWidth : 0);
          }
        }
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      // The pressed look ends on lift, whichever area was touched.
      this.lowThumbDrawable.setState(EMPTY_STATE);
      this.highThumbDrawable.setState(EMPTY_STATE);
    }
    // Snap both thumbs to the nearest label position
    for (int i = 0; i < this.labels.length; i++)
    {
      // Slot spacing is (width - thumbWidth) / (labels.length - 1), integer-divided; with width
      // 700, thumb 40 and 8 labels it is 94, half 47. This test uses <=, so lowPos 141, exactly
      // halfway, snaps to slot 1 at 94.
      if (Math.abs(this.lowPos - (getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1) * i) <= (getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1) / 2)
      {
        this.lowIndex = i;
        this.lowPos = (i * ((getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1)));
        invalidate();
        break;
      }
    }
    for (int k = 0; k < this.labels.length; k++)
    {
      // The high test uses a strict <, so a highPos exactly halfway between two slots, such as
      // 141, matches neither and keeps its position and previous highIndex.
      if (Math.abs(this.highPos - (getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1) * k) < (getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1) / 2)
      {
        this.highIndex = k;
        this.highPos = ((getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1) * k);
        invalidate();
        break;
      }
    }
    // Round-trips the snapped pixels through value units; each setter converts back with
    // roundToInt and calls invalidate. Example: lowPos 94 with min 1, max 100 and trackLength 660
    // gives 15.1, which maps back to 94.
    setProgressLow(roundToThousandths(this.lowPos * (this.maxValue - this.minValue) / this.trackLength + this.minValue));
    setProgressHigh(roundToThousandths(this.highPos * (this.maxValue - this.minValue) / this.trackLength + this.minValue));
    // Returns true for every action so the view keeps receiving the rest of the gesture.
    return true;
  }
  
  public void setMax(double max)
  {
    // Stored as float. stepWidth, set from the attribute range in the constructor, is not
    // recomputed.
    this.maxValue = ((float)max);
  }
  
  public void setMin(double min)
  {
    this.minValue = ((float)min);
  }
  
  public void setOnSeekBarChangeListener(SeekBarPressureListener listener)
  {
    this.listener = listener;
  }
  
  public void setProgressHigh(double progress)
  {
    // Inverse of the pixel mapping: progress 50.5 with min 1, max 100 and trackLength 660 gives
    // 49.5 / 99 * 660 = 330.
    this.highPos = roundToInt((progress - this.minValue) / (this.maxValue - this.minValue) * this.trackLength);
    invalidate();
  }
  
  /**
   * index must lie between 0 and labels.length - 1, since onDraw reads labels[highIndex]. No
   * redraw is requested here.
   */
  public void setProgressHighInt(int index)
  {
      this.highIndex = index;
      this.highPos = ((getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1) * index);
  }
  
  public void setProgressLow(double progress)
  {
    this.lowPos = roundToInt((progress - this.minValue) / (this.maxValue - this.minValue) * this.trackLength);
    invalidate();
  }
  
  public void setProgressLowInt(int index)
  {
      this.lowIndex = index;
      this.lowPos = ((getScrollBarWidth() - this.thumbWidth) / (this.labels.length - 1) * index);
  }
  
  /**
   * Neither trackLength nor the stored highPos and lowPos are recomputed here; trackLength keeps
   * the constructor's value.
   */
  public void setScrollBarWidth(int width)
  {
    this.scrollBarWidth = width;
  }
}
