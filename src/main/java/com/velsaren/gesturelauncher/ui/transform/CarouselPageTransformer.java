/*
 * ViewPager page transformer that shrinks and fades pages as they move off centre. Pages more than
 * one position away are hidden. Within that range, the scale falls from 1 to a floor of 0.85 and a
 * translation offsets the scaling. Alpha maps that scale linearly onto 0.5 to 1.
 */
package com.velsaren.gesturelauncher.ui.transform;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CarouselPageTransformer implements ViewPager.PageTransformer
{
    public CarouselPageTransformer()
    {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View page, float position)
    {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if(position < -1F){
            page.setAlpha(0F);
        }
        else if(position <= 1F){
            // At position -0.1 the scale is 0.9, and from distance 0.15 outward it stays at 0.85.
            float scale = Math.max(0.85F, 1.0F - Math.abs(position));

            float verticalMargin = pageHeight * (1 - scale) / 2;

            float horizontalMargin = pageWidth * (1 - scale) / 2;

            if(position < 0)    //left
            {
                // Pulls scaled pages toward the centre. With width 400, height 800 and scale 0.85,
                // horizontalMargin is 30 and verticalMargin/2 is 30, so the shift is 0.
                page.setTranslationX(horizontalMargin - verticalMargin / 2);
            }
            else                //right
            {
                // Mirror of the left-side shift with the signs swapped.
                page.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }

            page.setScaleX(scale);
            page.setScaleY(scale);

            // A scale of 0.85 gives alpha 0.5, a scale of 1 gives alpha 1, and a scale of 0.9
            // gives about 0.67.
            float alpha = (scale - 0.85f) / (1 - 0.85f) * 0.5f + 0.5f;
            page.setAlpha(alpha);
        }
        else {
            page.setAlpha(0F);
        }

    }
}
