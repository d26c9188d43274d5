/*
 * Shows a visitor card (a QR image, the holder's name, an expiry line and a card number) built
 * from the data string passed in through newInstance, and lets the user share a picture of that
 * card. onCreateView fills the views and signals the new-visitor event through the static
 * listener. The share button checks the stored privacy flag, then opens an action sheet whose
 * entries call shareImage. shareImage captures the card layout as a bitmap, writes it to a file
 * through ToolInstance and hands the file to a per-channel share helper, and
 * MyPlatformActionListener receives the result. The static application reference set in onCreate
 * is read by the click handlers and dialogs to load and save settings.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.ui.fragment.second;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.whatsapp.WhatsApp;

import com.mob.MobSDK;
import com.mob.OperationCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import mobile.acx.com.mailbox_visitor.R;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.QR_Code;
import mobile.acx.com.mailbox_visitor.demo_wechat.Tool.ToolInstance;
import mobile.acx.com.mailbox_visitor.demo_wechat.base.BaseBackFragment;
import mobile.acx.com.mailbox_visitor.demo_wechat.bluetooth.MyApplication;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener_refresh_visitor;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageListener_visito_new;
import mobile.acx.com.mailbox_visitor.demo_wechat.listener.MessageType;
import mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest;
import mobile.acx.com.mailbox_visitor.demo_wechat.share.ResourcesManager;
import mobile.acx.com.mailbox_visitor.demo_wechat.share.email.EmailShare;
import mobile.acx.com.mailbox_visitor.demo_wechat.share.text.ShortMessageShare;
import mobile.acx.com.mailbox_visitor.demo_wechat.share.wechat.friends.WechatShare;
import mobile.acx.com.mailbox_visitor.demo_wechat.share.whatsapp.WhatsAppShare;
import mobile.acx.com.mailbox_visitor.demo_wechat.ui.view.ActionSheet;

public class Qrcode_shareFragment extends BaseBackFragment {

    private Button backBtn;
    private ImageView qrCodeImg;
    private TextView nameTV;
    private TextView exprieTimeTV;
    private TextView cardNumTV;
    private LinearLayout mylinearLayout;

    private ActionSheet actionSheet;

    private Button shareBtn;
    private String fileName;
    /**
     * Request code passed to requestPermissions in showContacts and matched in
     * onRequestPermissionsResult, so only this fragment's permission answer is handled there.
     */
    private static final int        BAIDU_READ_PHONE_STATE =100;
    public static MessageListener_refresh_visitor messageListener_refresh_visitor;
    /**
     * Static and read without a null check in onCreateView, so it must be assigned before this
     * fragment's view is first created.
     */
    public static MessageListener_visito_new messageListener_visito_new;
    /**
     * Receives results from every share helper and from the generic ShareSDK path; onCreate builds
     * it only when arguments exist, otherwise the helpers receive null.
     */
    private MyPlatformActionListener myPlatformActionListener =null;
    /**
     * Assigned in onCreate and read for the sysInfo flags and saveSetting.
     */
    public static MyApplication application;


    /**
     * Stores the raw card data, the display name and the card type under three fixed keys that
     * onCreateView reads back. The type picks the expiry field: "new" selects daterange_to, and
     * any other value selects to.
     */
    public static Qrcode_shareFragment newInstance(String data,String userName,String cardType) {
        Bundle bundle = new Bundle();
        Qrcode_shareFragment fragment = new Qrcode_shareFragment();
        bundle.putString("Qrcode_shareFragment", data);
        bundle.putString("Qrcode_shareFragment_name", userName);
        bundle.putString("Qrcode_shareFragment_type", cardType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments()!=null)
        {
            myPlatformActionListener =new MyPlatformActionListener();
        }

        // The cast requires the application context to be a MyApplication; any other Application
        // class throws ClassCastException here.
        application = (MyApplication)this._mActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_share, container, false);

        mylinearLayout = (LinearLayout)view.findViewById(R.id.qrLayout);
        qrCodeImg = (ImageView)view.findViewById(R.id.qrCodeImg_main);
        nameTV = (TextView)view.findViewById(R.id.nameTextview);
        exprieTimeTV = (TextView)view.findViewById(R.id.departmentTextView);
        cardNumTV = (TextView)view.findViewById(R.id.cardNum);
        shareBtn = (Button)view.findViewById(R.id.shareBtn);
        backBtn = (Button)view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored "1" means the agreement was accepted, so the grant is reported to
                // MobSDK before the sheet opens. Any other value shows the agreement dialog
                // instead. Its buttons only save the flag, so after agreeing the user must tap
                // share again.
                if (application.sysInfo.Acceptance_of_privacy_Agreement.equals("1"))
                {
                    submitPrivacyGrantResult(true);
                    showSheet();
                }
                else
                {
                    ShowAlertDialogForVersion();
                }
            }
        });

        Bundle b = getArguments();
        if (b!=null)
        {
            String qrCodeString = b.getString("Qrcode_shareFragment");
            String nameString = b.getString("Qrcode_shareFragment_name");
            String type = b.getString("Qrcode_shareFragment_type");
            // The raw argument holds several fields, and parseDataToString pulls each one out by
            // key; this one is the payload encoded into the QR image.
            String qr_Code = HttpRequest.parseDataToString(qrCodeString,"qr_code");

            String expriyTime = "";
            String IDString = HttpRequest.parseDataToString(qrCodeString,"card_id");
            createQrcode(qr_Code);

            nameTV.setText(nameString);


            // Both branches prepend the localized Expiry_at text to the raw end value, which comes
            // from daterange_to for "new" cards and from to for all others.
            if (type.equals("new"))
            {
                expriyTime = getString(R.string.Expiry_at) +HttpRequest.parseDataToString(qrCodeString,"daterange_to");
            }
            else
            {
                expriyTime = getString(R.string.Expiry_at)+ HttpRequest.parseDataToString(qrCodeString,"to");
            }
            exprieTimeTV.setText(expriyTime);

            cardNumTV.setText(IDString);
        }
        // fileName is reset to empty each time the view is built; the share helpers receive it as
        // is, and the cleanup checks in onDestroy and the listener act only when it is non-empty.
        fileName = "";
        // Each view creation sends the new-visitor message with value "1" and saves
        // visitor_history as "1".
        messageListener_visito_new.sendMessage(MessageType.VISITOR_NEW,"1");
        application.sysInfo.visitor_history = "1";
        application.saveSetting();
        return view;

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();


    }



    /**
     * Replaces the QR image with a bitmap of the whole card layout, taken from its drawing cache.
     */
    private void shareBtnAction()
    {
        View view= mylinearLayout;

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        qrCodeImg.setImageBitmap(bitmap);
    }

    /**
     * Renders the trimmed payload with QR_Code.createArtwork. On a null bitmap or any exception,
     * including a null payload, the image view keeps what it showed before.
     */
    private void createQrcode(String contents)
    {
        try{
            Bitmap mQRBitmap = QR_Code.createArtwork(contents.trim());
            if(mQRBitmap != null){
                qrCodeImg.setImageBitmap(mQRBitmap);
                qrCodeImg.invalidate();
            }
        }catch(Exception e){}
    }

    /**
     * Builds the channel picker. Each entry dismisses the sheet through the actionSheet field
     * before calling shareImage with that platform's NAME constant, so the field must hold the
     * built sheet before any entry is tapped.
     */
    private void showSheet(){

        actionSheet=new ActionSheet.DialogBuilder(_mActivity).setTitle("Will share to")
                .setCancel("Cancel") .setTitleTextColor(Color.parseColor("#aaaaaa"))
                .setCancelTextColor(Color.parseColor("#aaaaaa"))

                .setSheetTextColor(Color.parseColor("#1e90ff"))
                .addSheet("SMS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSheet.dismiss();
                        shareImage(ShortMessage.NAME,_mActivity);
                    }
                })
                .addSheet("Wechat", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSheet.dismiss();
                        shareImage(Wechat.NAME,_mActivity);
                    }
                })
                .addSheet("WhatsApp", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSheet.dismiss();
                        shareImage(WhatsApp.NAME,_mActivity);
                    }
                }).
                        addSheet("Email", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionSheet.dismiss();
                                shareImage(Email.NAME,_mActivity);
                            }
                        })

                .addCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSheet.dismiss();
                    }
                }).create();//创建ActionSheet

    }

    /**
     * Captures the card layout as the share bitmap, then routes by platform name. WeChat writes a
     * file here and shares it directly. WhatsApp, Email and SMS go through showContacts, which
     * checks permissions first. Any other name is sent as in-memory image data through ShareSDK,
     * with text and title from ResourcesManager.
     */
    public void shareImage(String name ,Activity context){

        View view= mylinearLayout;
        // Building the drawing cache before reading it yields a bitmap of the card exactly as it
        // is laid out on screen when the entry is tapped.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();


        if(name.equals(Wechat.NAME))
        {
            try {
                File file;
                // Below API 29 the image is written with saveShareImageFile, and from API 29 up
                // with createImg. A null or unreadable result stops the share and shows a message
                // dialog.
                if (Build.VERSION.SDK_INT< 29)
                {
                    file = ToolInstance.saveShareImageFile(_mActivity,bitmap);
                }
                else
                {
                      file = ToolInstance.createImg(_mActivity,bitmap);
                }


                if (file ==null)
                {
                    ShowRegisterDialog("分享失败1：file is null");
                    return;
                }
                if (!file.canRead()) {
                    ShowRegisterDialog("分享失败2：file is null");
                    return;
                }

                if(file.canRead()){
                        new WechatShare(myPlatformActionListener).shareImage(bitmap,file);
                }else {
                    Log.v(" ----- ", " ------- share image ---- file");
                }

            } catch (IOException e) {
                // Either save call can throw IOException on this path; it is reported with a long
                // toast, not a dialog.
                e.printStackTrace();
                Toast.makeText(_mActivity, " ----- 微信分享失败，没有image", Toast.LENGTH_LONG).show();
            }
        }
        else if (name.equals(WhatsApp.NAME))
        {
            Log.v(" ----"," ----- WhatsApp share -- ");
            showContacts(WhatsApp.NAME,bitmap);
        }
        else if (name.equals(Email.NAME))
        {
            Log.v(" ----"," ----- email share -- ");
            showContacts(Email.NAME,bitmap);
        }
        else if (name.equals(ShortMessage.NAME))
        {
            showContacts(ShortMessage.NAME,bitmap);
        }
        else{
            Log.v(" ---- ", " share --- other");
            // Fallback for names not matched above: the bitmap is set as image data instead of a
            // file, and results go to the shared listener.
            Platform wechat = ShareSDK.getPlatform(name);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(ResourcesManager.getInstace(MobSDK.getContext()).getText());
            sp.setTitle(ResourcesManager.getInstace(MobSDK.getContext()).getTitle());
            sp.setImageData(bitmap);
            sp.setShareType(Platform.SHARE_IMAGE);
            wechat.setPlatformActionListener(myPlatformActionListener );
            wechat.share(sp);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 into a qrImage directory, creating the directory
     * first if needed. createTempFile adds a unique suffix to the random UUID prefix, so repeated
     * saves do not overwrite each other. The stream is flushed and closed before the file is
     * returned.
     */
    private File saveImage(Bitmap bitmap) throws IOException
    {
        File appDir =new File("/storage/emulated/0/ACX_Mailbox","qrImage");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = File.createTempFile(UUID.randomUUID().toString(),".jpg",appDir);
        BufferedOutputStream bos =new BufferedOutputStream(
                new FileOutputStream(file));  //这里一定要调用flush  bos.flush();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        return file;
    }
    private void  deleteImg()
    {
    }



    /**
     * Decodes one fixed PNG path and inserts the bitmap into MediaStore images, returning the Uri
     * parsed from the path string that insertImage returns. If the file is missing, the stream
     * passed to the decoder is null.
     */
    private Uri getImg()
    {

        Uri u = null;
        FileInputStream fis;
        try {

            fis = new FileInputStream("sdcard/"+"1562549422893.png");
        } catch (FileNotFoundException e) {

            Log.e(" --"," ----- get img error ---- "+e);
            e.printStackTrace();
            fis = null;
        }

        Log.v(" ----- image "," --- "+fis);
        Bitmap bitmap  = BitmapFactory.decodeStream(fis);

        if (bitmap!=null)
        {
            Log.v(" ----- image "," --- "+fis);
        }

        String path = MediaStore.Images.Media.insertImage(_mActivity.getContentResolver(),bitmap,null,null);
        u = Uri.parse(path);

        return u;
    }


    /**
     * Shares through Email, SMS or WhatsApp only when all four listed permissions are already
     * granted. Otherwise it shows a toast and a dialog and requests all four together, and the
     * user must choose the channel again after granting. The file is produced the same way as in
     * shareImage, and a name outside the three channels writes the file and then does nothing.
     */
    public void showContacts(String name,Bitmap bitmap) {


        if (ActivityCompat.checkSelfPermission(_mActivity,
                Manifest.permission.INTERNET)== PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(_mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(_mActivity,
                Manifest.permission.ACCESS_NETWORK_STATE)== PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(_mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED
            ) {

            try {
                File file;
                if (Build.VERSION.SDK_INT< 29)
                {
                    file = ToolInstance.saveShareImageFile(_mActivity, bitmap);
                }
                else
                {
                    file = ToolInstance.createImg(_mActivity,bitmap);
                }


                if (file ==null)
                {
                    ShowRegisterDialog("分享失败：file is null");
                    return;
                }
                // An unreadable file shows the dialog and falls through to the end of the method,
                // because the share branches sit in the else.
                if (!file.canRead()) {
                    ShowRegisterDialog("分享失败：file is null");
                }
                else
                {
                    if (name.equals(Email.NAME))
                    {
                        // Each helper receives fileName, which onCreateView set to empty, together
                        // with the written file.
                        new EmailShare(myPlatformActionListener).shareImage(fileName, file);
                    }
                    else if (name.equals(ShortMessage.NAME))
                    {
                        new ShortMessageShare(myPlatformActionListener).shareImage(fileName, file);
                    }
                    else if  (name.equals(WhatsApp.NAME))
                    {
                        new WhatsAppShare(myPlatformActionListener).shareImage(fileName, file);
                    }

                }

            } catch (IOException e) {
                // Save failures are logged and shown in a dialog with the exception message
                // appended.
                Log.e(" ----- "," ---- save img --- error --- "+e);
                ShowRegisterDialog("分享失败："+e.getMessage());

                e.printStackTrace();
            }
        }else{
            Toast.makeText(_mActivity, "分享失败，部分分享功能无法使用，请手动开启读写存储权限", Toast.LENGTH_LONG).show();

            ActivityCompat.shouldShowRequestPermissionRationale(_mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            ShowRegisterDialog(" ----- 缺少权限 ---");
            //storage permission denied
            ActivityCompat.requestPermissions(_mActivity,new String[]{Manifest.permission.INTERNET,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_COARSE_LOCATION},BAIDU_READ_PHONE_STATE);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is examined, which matches INTERNET, the first entry in the request
        // array. A denial there shows a toast, and a grant does not resume the share.
        if (requestCode==BAIDU_READ_PHONE_STATE) {

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(_mActivity, "分享失败，部分分享功能无法使用，请手动开启读写存储权限", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(" ---- ", " ------ share qrcode img -----onDestroy  -- "+fileName);
        // Cleanup runs only when fileName is non-empty.
        if (fileName.length()>0)
        {
            deleteImg();
        }

    }

    /**
     * Reports the user's privacy choice to MobSDK. Both callbacks only log, so a failed submission
     * does not stop the share sheet that showSheet opens right after.
     */
    private void submitPrivacyGrantResult(boolean granted) {
        //提交用户对隐私信息授权结果
        MobSDK.submitPolicyGrantResult(granted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Log.d(" -- mob ","隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(" -- mob","隐私协议授权结果提交：失败");
            }
        });
    }


    /**
     * onComplete and onError post their work to the UI thread through _mActivity before reading
     * fileName or showing anything, while onCancel does its work on the calling thread. All three
     * run the cleanup only when fileName is non-empty.
     */
    class MyPlatformActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (fileName.length()>0)
                    {
                        deleteImg();
                    }
                    if (_mActivity != null) {
                        Log.v(" ---onComplete---- ", " ------  ----- Share Complete");
                    } else {
                        Toast.makeText(MobSDK.getContext(), "Share Complete", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            t.printStackTrace();
            // The throwable is turned into a final string so the UI-thread runnable can show it in
            // the error dialog.
            final String error = t.toString();
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fileName.length()>0)
                    {
                        deleteImg();
                    }
                    if (_mActivity != null) {
                        Log.v(" ---onError---- ", " ------  ----- Share Failure"+error);
                        ShowRegisterDialog("- error - "+error);
                    } else {
                        Toast.makeText(MobSDK.getContext(), "Share Failure"+error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (fileName.length()>0)
            {
                deleteImg();
            }

            if (_mActivity != null) {
                Log.v(" ---onCancel---- ", " ------  ----- Cancel Share");
            } else {
                Toast.makeText(MobSDK.getContext(), "Cancel Share", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Shows a message dialog with a single OK button whose handler does nothing beyond the
     * dialog's own dismiss.
     */
    protected void ShowRegisterDialog(String content) {

        AlertDialog dialog = new AlertDialog.Builder(_mActivity).create();
        dialog.setMessage(content);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * Privacy agreement dialog. Agree stores "1" and disagree stores "2", and both save settings
     * at once. Only "1" lets the share button open the sheet.
     */
    private void ShowAlertDialogForVersion()
    {
        AlertDialog dialog = new AlertDialog.Builder(_mActivity).create();
        dialog.setTitle(getResources().getString(R.string.privacy_statement));
        dialog.setMessage(getResources().getString(R.string.privacy_content));

        // With cancelable set to false, back presses and outside taps do not close it, so one of
        // the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.privacy_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                application.sysInfo.Acceptance_of_privacy_Agreement = "1";
                application.saveSetting();

            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.privacy_disagree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                application.sysInfo.Acceptance_of_privacy_Agreement = "2";
                application.saveSetting();

            }
        });

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);


    }
}
