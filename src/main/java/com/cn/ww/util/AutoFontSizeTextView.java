package com.cn.ww.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoFontSizeTextView extends TextView{    
    private final String namespace = "http://ww.com.ui";

    private Context _context;    
    private Paint paint;
    private static float DEFAULT_MIN_TEXT_SIZE = 7;
    private float minTextSize;
    String oldText = "";
    int fontSizeP = 0;
    int oldFontSize = -1;
    int refitDepth = 1;
    /**
     * Reads min_font_size from the custom namespace, default 7, and takes the starting size from
     * the current text size.
     */
    public AutoFontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;        
        //자기자신의  폰트사이즈
        fontSizeP = getFontSizeP();
        //최소 폰트 사이즈
        minTextSize = attrs.getAttributeIntValue(namespace, "min_font_size", (int)DEFAULT_MIN_TEXT_SIZE);
        //initial font                
        initialise();
    }
   
    private void initialise() {
        paint = new Paint();
        paint.set(this.getPaint());    
        //text 여러 줄표시 금지
        this.setSingleLine(true);    
    }
    /**
     * text 사용하기에 따라 폰트 설정
     */
    private void refitText(String text, int textWidth) {    
        if (textWidth > 0) {    
            // The width comes in density-independent units, so the pixel padding is converted too.
            int availableWidth = textWidth - (int) ((this.getPaddingLeft() + this.getPaddingRight()) / _context.getResources().getDisplayMetrics().density + 0.5f);
            float trySize = fontSizeP;
            paint.setTextSize(trySize);
            // Shrinks one unit per pass until the text fits or the minimum is hit; at the minimum
            // the text is cut instead, removing 3, then 5, then 7 characters plus "..." each pass
            // while it is longer than 4; a cut longer than the text leaves only "...".
            while(trySize > minTextSize && paint.measureText(text) > availableWidth) {
                trySize -= 1;
                if(trySize <= minTextSize){
                    trySize = minTextSize;
                    int subindex = 3;
                    while(paint.measureText(text) > availableWidth && text.length() > 4){
                        text = text.substring(0, Math.max(0, text.length() - subindex)) + "...";
                        subindex += 2;
                    }
                    break;
                }
                paint.setTextSize(trySize);
            }
            
            // setTextSize takes sp here, two below the size found; refitDepth counts refits under way.
            this.setTextSize(trySize - 2);
            refitDepth++;
            // setText fires onTextChanged again; the fitted text is kept as oldText so that it is
            // not refitted, and the refitDepth <= 12 checks in the callers bound any deeper nesting.
            oldText = text;
            this.setText(text);
            refitDepth--;
        }    
    }
    
    /**
     * 이 메소드를 이용하면 화면의 밀도와 상관없이 원하는 폰트 사이즈를 구할 수 있음
     */
    public int getFontSizeP()
    {    
        float density = _context.getResources().getDisplayMetrics().density;
        // Converts pixels to density-independent units, rounded: 42 px at density 3.0 gives 14.
        return (int) (this.getTextSize()/density + 0.5f);
    }    

    
    /**
     * Text 변경시 변경 
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {    
        super.onTextChanged(text, start, before, after);
        
        // Captured once, on the first text change, and used later by setDefaultSize.
        if(oldFontSize < 0)
            oldFontSize = getFontSizeP();
        
        if(oldText != null && !oldText.equals(text.toString()) && refitDepth <= 12) {    
            int widthDp = (int) (this.getWidth() / _context.getResources().getDisplayMetrics().density + 0.5f);
            
            refitText(text.toString(), widthDp);
        }
    }    
        
    /**
     * 크기 변경시
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {    
        if (w != oldw && refitDepth <= 12) {
            int widthDp = (int) (w / _context.getResources().getDisplayMetrics().density + 0.5f);
            refitText(this.getText().toString(), widthDp);    
        }    
    }
    
    /**
     * 폰트 사이즈가 이전보다 작으면 이전 폰트 유지
     */
    public void setDefaultSize()
    {
        if(getFontSizeP() < oldFontSize){
            this.setTextSize(oldFontSize);
        }        
    }
    
    /**
     * 재설정
     */
    public void resetFontSize()
    {
        int widthDp = (int) (this.getWidth() / _context.getResources().getDisplayMetrics().density + 0.5f);
        
        this.refitText(this.getText().toString(), widthDp);
    }
    
    /*
     * 크기 초기화
     */
    public void resetFontSizeP(){
        fontSizeP = getFontSizeP(); 
    }
    
}
