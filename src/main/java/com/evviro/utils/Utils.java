/*
 * Gathers static helpers used across screens: an input check, date conversion, a blocking progress
 * dialog, dp-to-pixel conversion, drawing text onto a drawable and choosing order source icons.
 * Some helpers read state written through PreferencesUtils. isPostsStatusOpen compares the stored
 * disabled post list with the stored post count. getCarWashLocation looks up the stored car wash
 * id in the list that saveAllCarWashInfo wrote as JSON, so both saveAllCarWashInfo and
 * setCarWashId must run before it can return a location.
 */
package com.evviro.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Window;
import android.widget.EditText;

import com.evviro.R;
import com.evviro.model.carwashinfo.AllCarWashInfo;
import com.evviro.model.carwashinfo.CWData;
import com.evviro.model.carwashinfo.DisabledPost;
import com.evviro.network.ApiConstants;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {
    /**
     * Counts every character, spaces included, so text made only of whitespace returns true.
     */
    public static boolean checkEdiText(EditText editText){
        if (editText.getText().toString().length() > 0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog cannot be closed with the back key or by touching outside it, so the caller must
     * dismiss it.
     */
    public static Dialog createProgressDialog(Context context){
        Dialog progressDialog = new Dialog(context);
        // The title feature must be requested before setContentView, because Android allows window
        // features to be set only before content is added.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    public static int dp2px(Context context, int dps) {
        // The cast truncates: 13 dp at density 1.5 gives 19.5, which returns 19.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Posts count as closed only when the number of disabled posts equals the stored post count;
     * when no disabled list is stored, the result stays true.
     */
    public static boolean isPostsStatusOpen(Context context){
        boolean status = true;
        if(!PreferencesUtils.getDisabledPosts(context).equals(PreferencesUtils.EMPTY_PREFERENCE)){
            Type listType = new TypeToken<List<DisabledPost>>(){}.getType();
            List<DisabledPost> posts = new Gson().fromJson(PreferencesUtils.getDisabledPosts(context), listType);
            // Example: a stored list of three entries and a post count of "3" give false. Entries
            // are counted, not distinct posts. A post count left at "-1" can never equal a list
            // size, so the result is then true, and a count that is not a number throws
            // NumberFormatException.
            if(posts.size()==Integer.valueOf(PreferencesUtils.getPostsCount(context))){
                status = false;
            }
        }

        return status;
    }

    public static Date convertStringToDate(Context context, String date, int stringFormatId){
        // The pattern comes from a string resource id and is applied with the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(stringFormatId));
        Date parsedDate = null;
        try {
            // On a parse failure the stack trace is printed and null is returned, so callers must
            // check for null.
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    public static String convertDateToString(Context context, Date date, int stringFormatId){
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(stringFormatId));
        String dateString = dateFormat.format(date);
        return dateString;
    }

    /**
     * Builds day-month-year with dashes, padding the day and month to two digits; Calendar.MONTH
     * counts from 0, hence the +1. Example: day 5 with MONTH 2 gives "05-03-" followed by the
     * year.
     */
    public static String getCurrentDate(){
        String currentDate = "";
        Calendar calendar = Calendar.getInstance();
        String day;
        String month;

        if(calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            day = "" + calendar.get(Calendar.DAY_OF_MONTH);
        }

        if(calendar.get(Calendar.MONTH)+1 < 10) {
            month = "0" + (calendar.get(Calendar.MONTH)+1);
        } else {
            month = "" + (calendar.get(Calendar.MONTH)+1);
        }
        currentDate = day + "-" + month + "-" + calendar.get(Calendar.YEAR);
        return currentDate;
    }

    /**
     * Returns null when nothing is stored yet or no entry matches the stored id. Latitude and
     * longitude are stored as text, so parseDouble throws on non-numeric values.
     */
    public static LatLng getCarWashLocation(Context context){
        String json = PreferencesUtils.getAllCarWashInfo(context);
        if (json.equals(PreferencesUtils.EMPTY_PREFERENCE)) return null;
        AllCarWashInfo carWashInfo = new Gson().fromJson(json, AllCarWashInfo.class);
        LatLng carWashLocation = null;

        // The first entry whose id matches the stored id wins, and the stored id is read again on
        // each pass; after cleanPreferences the id is -1, so no entry matches unless one has id
        // -1.
        for(CWData cwData: carWashInfo.getData()){
            if(cwData.getId() == PreferencesUtils.getCarWashId(context)){
                carWashLocation = new LatLng(Double.parseDouble(cwData.getLatitude()),
                        Double.parseDouble(cwData.getLongitude()));
                break;
            }
        }

        return carWashLocation;
    }

    /**
     * The JSON written here is what getCarWashLocation later parses back into AllCarWashInfo.
     */
    public static void saveAllCarWashInfo(Context context, AllCarWashInfo allCarWashInfo){
        Gson gson = new Gson();
        String json = gson.toJson(allCarWashInfo);
        PreferencesUtils.setAllCarWashInfo(context, json);
    }

    public static BitmapDrawable writeTextOnDrawable(Context context, int drawableId, String text) {
        int paintSize = 13;
        // decodeResource returns an immutable bitmap and a Canvas can draw only on a mutable one,
        // hence the mutable ARGB_8888 copy.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        // If the device has no Helvetica family, Typeface.create falls back to a default face in
        // bold.
        Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Utils.dp2px(context, paintSize));

        Rect textRect = new Rect();
        // The text bounds are measured at the full 13 dp size so the fit check below can compare
        // them with the canvas width.
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        // Shrink the text when it does not fit into the drawable
        if (textRect.width() >= (canvas.getWidth() - 4))
            paint.setTextSize(Utils.dp2px(context, paintSize - 6));

        // The shrink step sets 13 - 6 = 7 dp and does not measure again. With CENTER alignment,
        // xPos marks the middle of the text.
        int xPos = (canvas.getWidth() / 2);
        // ascent is negative and descent positive, so subtracting their average moves the baseline
        // down to centre the glyphs vertically. Example: height 100, ascent -20 and descent 6 give
        // 50 - (-7) = 57.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(text, xPos, yPos, paint);

        return new BitmapDrawable(context.getResources(), bm);
    }

    /**
     * Unknown ids fall back to icon_adminka, the same icon that website and admin orders get, so
     * only Android and iOS orders show their own icons. The case labels require the ApiConstants
     * values to be compile-time constant strings. A null id throws NullPointerException, because a
     * switch on a String calls hashCode on it.
     */
    public static int getSourceIcon(String id){
        int sourceIcon = R.mipmap.icon_adminka;
        switch (id){
            case ApiConstants.ORDER_SOURCE_ANDROID:
                sourceIcon = R.mipmap.icon_android;
                break;
            case ApiConstants.ORDER_SOURCE_IOS:
                sourceIcon = R.mipmap.icon_ios;
                break;
            case ApiConstants.ORDER_SOURCE_WEBSITE:
                sourceIcon = R.mipmap.icon_adminka;
                break;
            case ApiConstants.ORDER_SOURCE_ADMIN:
                sourceIcon = R.mipmap.icon_adminka;
                break;
        }
        return sourceIcon;
    }
}
