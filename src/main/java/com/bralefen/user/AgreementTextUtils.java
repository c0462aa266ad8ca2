/*
 * Builds TextView text in which chosen runs are recolored and clickable, each click starting a
 * JumpUtils.H5Inner jump with sharing off. The agreement helpers append the registration-agreement
 * label R.string.Rm and the privacy label R.string.S4 to the given text. They attach a
 * RegAgreementTextClick span and an inline privacy-page span to those labels. The formatted helper
 * instead puts one span, with its own URL, on each format argument. Every path sets
 * LinkMovementMethod so taps reach the spans, and a transparent highlight color.
 */
package com.bralefen.user;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AgreementTextUtils {


    public static void applyAgreementText(Activity context, TextView tv) {
        // Uses the same default color, R.color.J6, that the one-argument RegAgreementTextClick
        // constructor reads, but takes it from the application context.
        int textColor = BaseApplication.getContext().getResources().getColor(R.color.J6);
        applyAgreementTextWithColor(context, tv, textColor);

    }

    public static void applyAgreementTextWithColor(Activity context, TextView tv, @ColorInt int textColor) {
        // R.string.Em supplies the plain leading text placed before the two clickable labels.
        String defaultText = StringUtils.getString(R.string.Em);
        applyAgreementSpans(context, tv, defaultText, textColor);
    }

    /**
     * 给TextView加两段点击可以跳转的Span
     *
     * @param defaultText 其它普通文本
     */
    public static void applyAgreementSpans(Activity context, final TextView tv, String defaultText, @ColorInt int textColor) {
        if (tv == null) return;
        String firstClickText = StringUtils.getString(R.string.Rm);
        String secondClickText = StringUtils.getString(R.string.S4);
        // Both labels go at the very end, so their positions follow from string lengths alone.
        defaultText = defaultText + firstClickText + secondClickText;
        // Without LinkMovementMethod the TextView would not dispatch touches to the
        // ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(defaultText);
        // Example: plain text of 10 chars, first label 4, second 6 gives a total of 20. The first
        // span covers 10 to 14 and the second 14 to 20.
        int startFirstIndex = defaultText.length() - firstClickText.length() - secondClickText.length();
        int endFirstIndex = startFirstIndex + firstClickText.length();
        int startSecondIndex = endFirstIndex;
        int endSecondIndex = startSecondIndex + secondClickText.length();

        AgreementClickableSpan.RegAgreementTextClick regAgreementTextClick = new AgreementClickableSpan.RegAgreementTextClick(context, textColor);
        // Unlike RegAgreementTextClick, this span keeps no activity reference, so it always
        // applies the color and always jumps on click.
        ClickableSpan secondAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                JumpUtils.H5Inner
                        .fromUrl(H5UrlConstants.PRIVACY_URL)
                        .setShareEnabled(false)
                        .build();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setColor(textColor);
            }
        };
        spannableStringBuilder.setSpan(regAgreementTextClick, startFirstIndex, endFirstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(secondAgreementClick, startSecondIndex, endSecondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
        // A transparent highlight stops a pressed span from showing a background tint.
        tv.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * 给TextView加点击可以设置明确点击范围的Span
     */
    public static void applyAgreementSpansWithParts(Activity context, final TextView tv, String defaultText, String firstClickText, String secondClickText, @ColorInt int textColor) {

        if (tv == null) return;
        String agreementText = StringUtils.getString(R.string.Rm);
        String secondAgreementText = StringUtils.getString(R.string.S4);
        // The resulting order is defaultText, agreement label, firstClickText, privacy label,
        // secondClickText. Only the two labels receive spans, while firstClickText and
        // secondClickText stay plain.
        defaultText = defaultText + agreementText + firstClickText + secondAgreementText + secondClickText;
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(defaultText);
        // Example: defaultText 5, agreement label 3, firstClickText 2, privacy label 4,
        // secondClickText 2 gives a total of 16. The first span covers 5 to 8 and the second 10 to
        // 14, leaving 8 to 10 and 14 to 16 plain.
        int startFirstIndex = defaultText.length() - agreementText.length() - firstClickText.length()
                - secondAgreementText.length() - secondClickText.length();
        int endFirstIndex = startFirstIndex + agreementText.length();
        int startSecondIndex = endFirstIndex + firstClickText.length();
        int endSecondIndex = startSecondIndex + secondAgreementText.length();

        AgreementClickableSpan.RegAgreementTextClick regAgreementTextClick = new AgreementClickableSpan.RegAgreementTextClick(context, textColor);
        ClickableSpan secondAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                JumpUtils.H5Inner
                        .fromUrl(H5UrlConstants.PRIVACY_URL)
                        .setShareEnabled(false)
                        .build();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setColor(textColor);
            }
        };
        spannableStringBuilder.setSpan(regAgreementTextClick, startFirstIndex, endFirstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(secondAgreementClick, startSecondIndex, endSecondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
        tv.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));

    }

    /**
     * Every element of args must be a String, and urls must have at least args.length entries,
     * because span i is taken from the list built from urls.
     */
    public static void setFormattedClickableText(TextView tv, String originText, Object[] args, final String[] urls, @ColorInt int textColor) {

        String defaultText = String.format(originText, args);
        List<ClickableSpan> clickableSpans = new ArrayList<ClickableSpan>();
        for (int i = 0; i < urls.length; i++) {
            // Copying into a final local lets each anonymous span capture its own URL rather than
            // the loop index.
            final String url = urls[i];
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    JumpUtils.H5Inner
                            .fromUrl(url)
                            .setShareEnabled(false)
                            .build();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(textColor);
                }
            };
            clickableSpans.add(clickableSpan);

        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(defaultText);
        for (int i = 0; i < args.length; ++i) {
            String text = (String) args[i];
            // indexOf finds the first occurrence anywhere in the formatted text. An argument that
            // also appears earlier in the template, or repeats an earlier argument, gets its span
            // at that earlier spot. An argument that is absent gives -1, and setSpan then throws.
            int startIndex = defaultText.indexOf(text);
            int endIndex = startIndex + text.length();

            // Example: "Read %s and %s" with args "Terms" and "Privacy" gives "Read Terms and
            // Privacy". Span 0 covers 5 to 10 and opens urls[0]; span 1 covers 15 to 22 and opens
            // urls[1].
            spannableStringBuilder.setSpan(clickableSpans.get(i), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableStringBuilder);
        tv.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));

    }

    private String agreementText;
}
