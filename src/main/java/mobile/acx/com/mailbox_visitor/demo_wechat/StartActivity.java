/*
 * Launch screen that shows no layout. It applies the stored or system language, then opens
 * MainActivity when a stored activation code and card id are both present, otherwise Login, and
 * finishes itself in either case.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import mobile.acx.com.mailbox_visitor.demo_wechat.SQL.SQLTool;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLTool sqlTool = new SQLTool(this);
        String language = sqlTool.readData("language");
        // An empty stored language means no choice has been saved yet, so the system locale
        // decides.
        if (language.equals("")) {
            // Language and country only: a locale with a script, such as zh_CN_#Hans, counts as zh_CN
            String def_language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            language = def_language;
            // Locales other than the two Chinese ones fall back to English
            if (!language.equals("zh_CN") && !def_language.equals("zh_TW")) {
                sqlTool.updateSQLData("language", "en");
                language = "en";
            }
        }
        // Only "zh_CN", "zh_TW" and "en" change the locale. Any other stored value leaves the
        // configuration untouched.
        if (language.equals("zh_CN")) {//中文
            setLanguage(this, 1);
        }
        if (language.equals("zh_TW")) {//繁体
            setLanguage(this, 5);
        }
        if (language.equals("en")) {//英文
            setLanguage(this, 2);
        }
        String activeCode = sqlTool.readData("active_code");
        String card_id = sqlTool.readData("card_id");
        String ipaddress = sqlTool.readData("mailBox_ipAddress");
        Log.v(" ---- ip ---- ", " ------ " + ipaddress);
        // The activation code needs at least two characters and the card id at least one. For
        // example, "A" with any card id still goes to Login.
        if (activeCode.length() > 1 && card_id.length() > 0) {
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(StartActivity.this, Login.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * onCreate only passes 1, 2 or 5. The configuration object is taken from this activity's
     * resources and changed in place before being applied through the context's resources.
     */
    private void setLanguage(Context context, int languageIndex) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (languageIndex) {
            case 0:
                config.locale = Locale.getDefault();
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.ENGLISH;
                break;
            case 3:
                config.locale = new Locale("es_BG");
                break;
            case 4:
                config.locale = Locale.FRENCH;
                break;
            case 5:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }
        // This updates the resource configuration in place; the activity opened right after
        // resolves its strings against it.
        context.getResources().updateConfiguration(config, dm);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(" --- ", " ----- start activity ---- onstart  ");
    }

}
