package com.jalleno.bangla_calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.jalleno.bangla_calendar.activity.MainActivity;
import com.calendar.android.bengali_calendar.R;

/**
 * Calendar cell that draws the English date centred, an optional Bangla date top-left with the
 * Bengali month top-right, and an optional arabic date bottom-right with one or two month names
 * bottom-left.
 */
public class CalenderView extends View {
    // Colors in hex format
    private String whiteColor = "#ffffff";
    private String holidayColor = "#f72318";
    private String backgroundColor = "#6e6c69";
    private String arabicColor = "#2B8E33";
    /**
     * Eight hex digits are read by Color.parseColor as #AARRGGBB, so the first pair is alpha: 0x8d
     * is 141 of 255, about 55% opacity.
     */
    private String banglaColor = "#8d00344a";
    private String englishColor = "#233abe";
    private String monthColor = "#6c000000";
    private String dimmedColor = "#43716f6f";
    private String borderColor = "#d6d4d4";
    private String todayColor = "#233abe";

    // For scaling to the current screen density
    float density;
    /**
     * scaledDensity is used only by setEnglishTextSize; density scales the padding setters and the
     * border width.
     */
    float scaledDensity;

    // Paint for the calendar date
    private TextPaint englishPaint;
    private Rect englishBounds;
    private String englishDate;
    private float englishTextSize;

    private TextPaint banglaPaint;
    private Rect banglaBounds;
    private String banglaDate;
    private float banglaTextSize;

    private TextPaint arabicPaint;
    private Rect arabicBounds;
    private String arabicDate;
    private float arabicTextSize;

    private TextPaint bengaliMonthPaint, arabicMonthPaint,secondMonthPaint;
    private Rect bengaliMonthBounds, monthBounds;
    private String bengaliMonth, arabicMonth, secondMonth;
    private float bengaliMonthTextSize, monthTextSize;

    // Background paint
    private Paint backgroundPaint, borderPaint;

    // Some boolean states for the view
    private boolean holidayHighlighted;
    private boolean dimmed;
    private boolean todayHighlighted;
    private boolean arabicDateVisible;
    private boolean banglaDateVisible;

    private float paddingTopBottom;
    private float paddingLeftRight;


    /**
     * With no attributes, the defaults from initDefaults are used as raw pixels.
     */
    public CalenderView(Context context) {
        super(context);
        initDefaults();
        initPaints();
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before readAttributes, because its values are the fallbacks passed to
        // getDimension.
        initDefaults();
        // Attributes are read here
        readAttributes(attrs);
        // Runs last so the paints pick up any sizes read from XML.
        initPaints();
    }

    private void initDefaults() {

        banglaDateVisible = false;
        arabicDateVisible = false;

        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        arabicDate = "";
        banglaDate = "";
        englishDate = "";

        // These defaults are pixels, not scaled by density.
        this.englishTextSize = 60;
        // The arabic size always equals the Bangla size, here and in readAttributes.
        this.banglaTextSize = this.arabicTextSize = 30;
        this.monthTextSize = bengaliMonthTextSize = 25;
        this.paddingLeftRight = 10;
        this.paddingTopBottom = 10;

    }


    /**
     * Color.parseColor throws IllegalArgumentException on a malformed colour string, so each hex
     * field above must stay valid.
     */
    private void initPaints() {
        // Setting the english paint
        englishPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        englishPaint.setTextSize(englishTextSize);
        englishPaint.setTextAlign(Paint.Align.CENTER);
        englishPaint.setColor(Color.parseColor(englishColor));

        // Calculate the bounds for the text so that it can be positioned properly on canvas
        englishBounds = new Rect();

        // Setting the bangla paint
        banglaPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        banglaPaint.setTextSize(banglaTextSize);
        banglaPaint.setTextAlign(Paint.Align.CENTER);
        banglaPaint.setColor(Color.parseColor(banglaColor));

        banglaBounds = new Rect();

        // Setting the arabic paint
        arabicPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        arabicPaint.setTextSize(arabicTextSize);
        arabicPaint.setTextAlign(Paint.Align.CENTER);
        arabicPaint.setColor(Color.parseColor(arabicColor));

        arabicBounds = new Rect();


        // Setting the bangla month paint
        bengaliMonthPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bengaliMonthPaint.setTextSize(bengaliMonthTextSize);
        bengaliMonthPaint.setTextAlign(Paint.Align.CENTER);
        bengaliMonthPaint.setColor(Color.parseColor(monthColor));

        bengaliMonth = "";

        bengaliMonthBounds = new Rect();

        // Setting the arabic month paint
        arabicMonthPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        arabicMonthPaint.setTextSize(monthTextSize);
        arabicMonthPaint.setTextAlign(Paint.Align.CENTER);
        arabicMonthPaint.setColor(Color.parseColor(monthColor));

        secondMonthPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondMonthPaint.setTextSize(monthTextSize);
        secondMonthPaint.setTextAlign(Paint.Align.CENTER);
        secondMonthPaint.setColor(Color.parseColor(monthColor));

        arabicMonth = secondMonth = "";

        monthBounds = new Rect();


        // Background paint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor(backgroundColor));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density * 0.25f);
        borderPaint.setColor(Color.parseColor(borderColor));

        // The typefaces are read from MainActivity's static fields when the paints are built, so
        // they must be set before this view is constructed to take effect.
        englishPaint.setTypeface(MainActivity.lemonMilkLightTypeface);
        arabicPaint.setTypeface(MainActivity.hindSiliguriTypeface);
    }

    /**
     * Styleable indices are positional: 0 Bangla size, 1 Bengali month size, 2 English size, 3 and
     * 4 padding. The arabic and month sizes are copied from 0 and 1, not read on their own.
     */
    private void readAttributes(AttributeSet attrs) {
        // Reading the attributes
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, com.library.resources.R.styleable.CalenderView);
        // Reading the text sizes

        this.englishTextSize = attributeArray.getDimension(2, this.englishTextSize);
        this.banglaTextSize = attributeArray.getDimension(0, this.banglaTextSize);
        this.arabicTextSize = this.banglaTextSize;
        this.bengaliMonthTextSize = attributeArray.getDimension(1, this.bengaliMonthTextSize);
        this.monthTextSize = this.bengaliMonthTextSize;

        this.paddingLeftRight = attributeArray.getDimension(3, this.paddingLeftRight);
        this.paddingTopBottom = attributeArray.getDimension(4, this.paddingTopBottom);
        attributeArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Every coordinate below is in pixels relative to this view.
        int h = getHeight();
        int w = getWidth();

        // text shadow
        englishPaint.setShadowLayer(4, 5, 5, Color.LTGRAY);

        // highlight today
        if (todayHighlighted) {
            // The today branch switches to the bold face and a heavier shadow. The normal shadow
            // is set again at the start of each draw, so clearing the highlight restores it.
            englishPaint.setTypeface(MainActivity.lemonMilkBoldTypeface);
            bengaliMonthPaint.setColor(Color.parseColor(todayColor));

            // change shadow
            englishPaint.setShadowLayer(5, 6, 6, Color.BLACK);

            // A new Paint is built on every draw, so its colour follows the current holiday flag.
            Paint todayCircle =getTodayCircle();
            // circle shadow
            todayCircle.setShadowLayer(5, 10, 10, Color.BLACK);
            // The border is drawn again after the circle, so the circle cannot cover it. The
            // radius is w/4 + 30; for w = 200 that gives 80 px.
            canvas.drawRect(0,0,w,h,borderPaint);
            canvas.drawCircle(w / 2, h / 2, w / 4+30, todayCircle);

            // The float drawRoundRect overload needs API 21 (LOLLIPOP); older devices get square
            // corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // rounded border
                canvas.drawRoundRect(0, 0, w, h, density * 2, density * 2, borderPaint);
            } else {
                canvas.drawRect(0, 0, w, h, borderPaint);
            }
        } else {
            // The today branch's face and Bengali month colour are put back here.
            englishPaint.setTypeface(MainActivity.lemonMilkLightTypeface);
            bengaliMonthPaint.setColor(Color.parseColor(dimmed ? dimmedColor : monthColor));
            // The English baseline is h/2 - (ascent + descent)/2. With ascent -45 and descent 12
            // it sits 16.5 px below the centre, which centres the glyphs vertically.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // rounded border around normal rect
                canvas.drawRoundRect(0, 0, w, h, density * 2, density * 2, borderPaint);
            } else {
                // normal rect
                canvas.drawRect(0, 0, w, h, borderPaint);
            }
        }


        // Draw the text

            // Draw english text

            englishPaint.getTextBounds(englishDate, 0, englishDate.length(), englishBounds);
            // englishBounds.width() gives the bounds of the text i.e. the minimum rectangle into which the text fits
            // We are getting the center of the english text
            canvas.drawText(englishDate, w / 2, h / 2 - (englishPaint.descent() + englishPaint.ascent()) / 2, englishPaint);

            // Draw bangla text
            if (banglaDateVisible) {
                // With CENTER alignment, x = padding + width/2 puts the text's left edge at the
                // padding. The baseline sits half the text height below the top padding: padding
                // 10 and height 20 give y = 20.
                banglaPaint.getTextBounds(banglaDate, 0, banglaDate.length(), banglaBounds);
                // banglaBounds.width() gives the bounds of the text i.e. the minimum rectangle into which the text fits
                // We are getting the x center and bottom of the bangla text
                canvas.drawText(banglaDate, paddingLeftRight + (banglaBounds.width() / 2), paddingTopBottom + (banglaBounds.height() / 2), banglaPaint);

                // Month strings must be non-null, since length() is called on them. The Bengali
                // month is drawn only while the Bangla date is visible.
                if (bengaliMonth.length() > 0) {
                    bengaliMonthPaint.getTextBounds(bengaliMonth, 0, bengaliMonth.length(), bengaliMonthBounds);
                    // We are getting the center of the month text
                    canvas.drawText(bengaliMonth, w - (paddingLeftRight + (bengaliMonthBounds.width() / 2)), paddingTopBottom + (bengaliMonthBounds.height() / 2), bengaliMonthPaint);
                }
            }


            // Draw arabic text
            if (arabicDateVisible) {
                // Calculate bounds for arabic date
                arabicPaint.getTextBounds(arabicDate, 0, arabicDate.length(), arabicBounds);
                // We are getting the center of the arabic text
                canvas.drawText(arabicDate, w - (paddingLeftRight + (arabicBounds.width() / 2)), h - (paddingTopBottom + (arabicBounds.height() * 0 / 2)), arabicPaint);
                // Draw arabic month if it exists
                if (secondMonth.length() > 0) {
                    // Calculate bounds for the month name
                    arabicMonthPaint.getTextBounds(arabicMonth, 0, arabicMonth.length(), monthBounds);
                    // We are getting the center of the month text
                    canvas.drawText(arabicMonth, paddingLeftRight + (monthBounds.width() / 2), (float)(h - (paddingTopBottom + (monthBounds.height() / 1.75))), arabicMonthPaint);

                    // Calculate bounds for the month name
                    secondMonthPaint.getTextBounds(secondMonth, 0, secondMonth.length(), monthBounds);
                    // We are getting the center of the month text
                    canvas.drawText(secondMonth, paddingLeftRight + (monthBounds.width() / 2), (float)(h - (paddingTopBottom + (monthBounds.height() / 1.75))) + monthTextSize, secondMonthPaint);
                }else if (arabicMonth.length() > 0) {
                    // Calculate bounds for the month name
                    arabicMonthPaint.getTextBounds(arabicMonth, 0, arabicMonth.length(), monthBounds);
                    // We are getting the center of the month text
                    canvas.drawText(arabicMonth, paddingLeftRight + (monthBounds.width() / 2), (float)(h - (paddingTopBottom + (monthBounds.height() * 0 / 1.75))), arabicMonthPaint);
                }
            }
        }

    // Key Methods
    // ~~~~~~~~~~~

    // Setting the english day
    public void setEnglishDateText(String text) {
        // The text must be non-null, because onDraw calls length() on it. An empty string draws
        // nothing.
        englishDate = text;
        // Request a redraw
        invalidate();
    }

    public void setEnglishTextSize(float size) {
        englishTextSize = size;
        // The argument is in sp: 20 at scaledDensity 3 gives a 60 px paint. The field keeps the
        // unscaled value.
        englishPaint.setTextSize(englishTextSize*scaledDensity);
        // Request a redraw
        invalidate();
    }

    public void setBanglaDateText(String text) {
        banglaDate = text;
        // Request a redraw
        invalidate();
    }

    public void setArabicDateText(String text) {
        arabicDate = text;
        // Request a redraw
        invalidate();
    }

    public void setPaddingTopBottom(float paddingTopBottom) {
        // The argument is in dp and is stored in pixels: 10 at density 2 gives 20.
        this.paddingTopBottom = this.density * paddingTopBottom;
        // Request a redraw
        invalidate();
    }

    public void setPaddingLefRight(float paddingLefRight) {
        this.paddingLeftRight = this.density * paddingLefRight;
        // Request a redraw
        invalidate();
    }

    /**
     * Method to set the highlights for holidays
     *
     * @param holidayHighlighted Whether the current date is a holiday
     */
    public void setHolidayHighlighted(boolean holidayHighlighted) {
        // Only a change of state repaints. getTodayCircle reads this flag to choose the circle
        // colour.
        if (holidayHighlighted != this.holidayHighlighted) {
            this.holidayHighlighted = holidayHighlighted;
            englishPaint.setColor(getEnglishColor());
            // Request a redraw
            invalidate();
        }
    }

    /**
     * Method to draw the disabled effect
     *
     * @param dimmed Whether the dimmed effect is needed or not
     */
    public void setDimmed(boolean dimmed) {
        // The today and holiday flags are cleared whenever dimming is requested, even if the view
        // is already dimmed.
        if (dimmed) {
            holidayHighlighted = false;
            todayHighlighted = false;
        }
        if (dimmed != this.dimmed) {
            this.dimmed = dimmed;
            englishPaint.setColor(getEnglishColor());
            banglaPaint.setColor(Color.parseColor(dimmed ? dimmedColor : banglaColor));
            arabicPaint.setColor(Color.parseColor(dimmed ? dimmedColor : arabicColor));

            arabicMonthPaint.setColor(Color.parseColor(dimmed ? dimmedColor : monthColor));
            secondMonthPaint.setColor(Color.parseColor(dimmed ? dimmedColor : monthColor));
            bengaliMonthPaint.setColor(Color.parseColor(dimmed ? dimmedColor : monthColor));
            invalidate();
        }
    }

    /**
     * Method to set the today highlight
     *
     * @param todayHighlighted Whether the CalendarView is today
     */
    public void setTodayHighlighted(boolean todayHighlighted) {
        // When set, onDraw switches to the bold face, a darker shadow and the today circle.
        if (todayHighlighted != this.todayHighlighted) {
            this.todayHighlighted = todayHighlighted;
            englishPaint.setColor(getEnglishColor());
            invalidate();
        }
    }

    /**
     * The English date's colour for the current flags: white on the today circle, else the holiday
     * colour, else dimmed, else the normal colour.
     */
    private int getEnglishColor() {
        if (todayHighlighted) {
            return Color.parseColor(whiteColor);
        } else if (holidayHighlighted) {
            return Color.parseColor(holidayColor);
        }
        return Color.parseColor(dimmed ? dimmedColor : englishColor);
    }

    /**
     * Creates the paint for the today circle, using the holiday color when the date is a holiday
     *
     * @return color of circle as Paint
     */
    public Paint getTodayCircle() {
        // Holiday cells get the holiday colour for their today circle.
        Paint paint = new Paint();
        if (this.holidayHighlighted) {
            paint.setColor(this.getResources().getColor(R.color.eng_date_holiday));
        } else {
            paint.setColor(this.getResources().getColor(R.color.today_circle));
        }
        paint.setAntiAlias(true);

        return paint;
    }


    /**
     * Method to set the bengali month name
     *
     * @param bengaliMonth The name of the bengali month
     */
    public void setBengaliMonthName(String bengaliMonth) {
        this.bengaliMonth = bengaliMonth;
        invalidate();
    }

    /**
     * Method set the arabic month name
     *
     * @param arabicMonth The name of the arabic month
     */
    public void setArabicMonthName(String arabicMonth) {
        // The arabic month alone is drawn only while secondMonth is empty. Otherwise it is drawn
        // above the second name.
        this.arabicMonth = arabicMonth;
        invalidate();
    }

    /**
     * Method to set the month names
     *
     * @param arabicMonth       The arabic name of the month
     * @param secondLangMonth The second language name of the month
     */
    public void setMonthNames(String arabicMonth, String secondLangMonth) {
        this.arabicMonth = arabicMonth;
        // A non-empty second name selects the two-line layout, with the second line monthTextSize
        // pixels below the first.
        this.secondMonth = secondLangMonth;
        invalidate();
    }

    /**
     * Method to determine whether the view might show the bangla date
     *
     * @param banglaDateVisible Whether the view will show the bangla date
     */
    public void setBanglaDateVisibility(boolean banglaDateVisible) {
        // Only a change repaints. The Bengali month is hidden along with the Bangla date.
        if (this.banglaDateVisible != banglaDateVisible) {
            this.banglaDateVisible = banglaDateVisible;
            invalidate();
        }
    }

    /**
     * Method to determine whether the view might show the arabic date
     *
     * @param arabicDateVisible Whether the view will show the arabic date
     */
    public void setArabicDateVisibility(boolean arabicDateVisible) {
        if (this.arabicDateVisible != arabicDateVisible) {
            this.arabicDateVisible = arabicDateVisible;
            invalidate();
        }
    }


}
