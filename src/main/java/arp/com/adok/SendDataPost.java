/*
 * Sends one form-encoded HTTP POST to a page on a stored game server and turns the reply into
 * values on shared static fields of starter, login, register, edituserInfo, ForgetPass,
 * ForceUpdate, CodeMoaref, RegisterCode and CheckRegisterCode. doInBackground finds the server and
 * reads identity fields from files under starter.FolderPathDt. It then adds page-specific fields
 * and a starter.md5 hash chosen by PageName, and posts everything through getPostDataString. Only
 * the first line of a 200 reply is read; it goes to HandleResult with tp 1, and every failure goes
 * there with tp 0. HandleLogin, HandleRegister and HandleRegisterCodeTaied parse the login and
 * register replies. Most outcomes set a result string together with an Is... flag, and onCancelled
 * sets failure values for a subset of pages.
 */
package arp.com.adok;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request: the page name and Datas are fixed in the constructor, and
 * doInBackground, HandleResult and onCancelled all switch on the same PageName. Request-time
 * fields such as isLogin, newNickname and newusername are set while the request is built and read
 * back when the reply arrives, so the same instance must handle both.
 */
public class SendDataPost extends AsyncTask<String, Void, String> {
    /**
     * Supplies the package name, which names the apikey file and goes into some hashes, and is
     * passed to starter.GetDeviceId, starter.CreateFolders, starter.GetServerName and
     * SendDataToServer.
     */
    Context AppContext;
    /**
     * Starts empty; when empty, doInBackground loads the host from lstserv15.arp, and when set, it
     * writes the host back to that file if the file holds a different host.
     */
    String ServerName = "";
    /**
     * Must equal one of the case labels exactly, such as "LoginUser.php". A name with no request
     * case sends only the common fields with no md, and a name with no reply case leaves every
     * result field untouched.
     */
    String PageName = "";
    /**
     * Positional arguments whose meaning depends on PageName. For example, CheckMail.php expects
     * (value, lang) or ("login", value, lang). An index past the array end throws, and the outer
     * catch reports it as a failure with code 745.
     */
    String[] Datas;
    /**
     * Bitmap decoded from the file path in Datas[0] for UploadAvatar.php, then compressed and sent
     * as Base64 text.
     */
    Bitmap avatar;
    boolean IsActiveWithSms = false;
    /**
     * Holds the last starter.md5 hash built for the request; each page chooses its own input
     * string before hashing.
     */
    String md = "";
    String LINE_FEED = "\r\n";
    String twoHyphens = "--";
    String boundary = "*****";
    private String charset = "UTF-8";
    private OutputStream outputStream;
    /**
     * The open connection of the request in progress; it is assigned only once the parameters are
     * built.
     */
    HttpURLConnection conn;
    /**
     * Set while the request is built for CheckPhone.php, CheckMail.php and LoginUser.php, then
     * read by HandleResult, onCancelled, HandleLogin and HandleRegisterCodeTaied to choose between
     * the login fields and the register or code fields.
     */
    boolean isLogin = false;
    /**
     * Nickname sent by ChangeNickName.php, kept so that a successful reply can write it to
     * nm15.arp.
     */
    String newNickname = "";
    /**
     * Username sent by ChangeUsername.php, kept so that a reply of "1" can write it to un15.arp.
     */
    String newusername = "";

    /**
     * Only stores the arguments; no file, network or shared state is touched until the task runs.
     * _Datas may be empty for pages that read no Datas entries.
     */
    public SendDataPost(Context curContext, String _PageName, String... _Datas) {
        AppContext = curContext;
        Datas = _Datas;
        PageName = _PageName;
    }

    /**
     * Runs on the AsyncTask worker thread and always ends in HandleResult, so every path sets the
     * page's result fields. The path is: missing server gives tp 0 with code -1; a non-200 status
     * gives tp 0 with that status; a first line of "-1" gives tp 0 with 200; any other first line
     * gives tp 1; any exception gives tp 0 with 745.
     */
    @Override
    protected String doInBackground(String... urls) {
        try {
            // On API levels above FROYO, replaces this thread's StrictMode policy with one built
            // by permitAll before any file or network work starts.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Remember the current server, or fall back to the last known one
            String LastServer = starter.readFile(starter.FolderPathDt, "lstserv15.arp");
            // Example: ServerName "a.example" with stored "b.example" rewrites lstserv15.arp to
            // "a.example". ServerName "" with stored "b.example" makes ServerName "b.example".
            // When both are empty, the check below skips the request.
            if (ServerName.compareTo("") != 0) {
                if (ServerName.compareTo(LastServer) != 0)
                    starter.writeFile(starter.FolderPathDt, "lstserv15.arp", ServerName);
            } else if (LastServer.compareTo("") != 0)
                ServerName = LastServer;

            // When no host is known, everything down to the send is skipped and the task reports
            // tp 0 with responseCode -1.
            if (ServerName.compareTo("") != 0) {
                //region Url Make

                URL url = new URL("http://" + ServerName + "/GamesData/ADok/" + "v1.6.1" + "/" + PageName);

                //endregion

                //region parameters
                JSONObject postDataParams = new JSONObject();

                // The apikey is read from a file named after the package, for example
                // "com.x.y.arp", in starter.FolderPathDt.
                String apikey = starter.readFile(starter.FolderPathDt, AppContext.getPackageName() + ".arp");
                // Overwrites the shared starter.playerId with the stored value before any hash
                // uses it, so the hashes below are built from the file's id, not from an id held
                // in memory.
                starter.playerId = starter.readFile(starter.FolderPathDt, "pid15.arp");
                String imei = starter.GetDeviceId(AppContext);

                // MANUFACTURER and MODEL are lower-cased with Locale.ENGLISH, so the result does
                // not vary with the device locale (for example the Turkish dotless i), and the
                // hash built from them stays the same on every device setting.
                String BRAND = android.os.Build.MANUFACTURER;
                String MODEL = android.os.Build.MODEL;
                BRAND = BRAND.toLowerCase(Locale.ENGLISH);
                MODEL = MODEL.toLowerCase(Locale.ENGLISH);
                String phone = starter.readFile(starter.FolderPathDt, "ph15.arp");
                String email = starter.readFile(starter.FolderPathDt, "em15.arp");
                starter.playerName = starter.readFile(starter.FolderPathDt, "nm15.arp");
                starter.playerUserName = starter.readFile(starter.FolderPathDt, "un15.arp");
                String withPass = "0";
                String withMail = "0";

                //Normalize
                imei = imei.replace(" ", "_");
                // Spaces become underscores after lower-casing, so "Galaxy S9" is sent as
                // "galaxy_s9". The device hashes below use these normalized values, so changing
                // this step changes every such hash.
                BRAND = BRAND.replace(" ", "_");
                MODEL = MODEL.replace(" ", "_");

                //region write in params

                postDataParams.put("apikey", apikey);
                // These fields go with every page. A page case that puts the same key later
                // replaces the value, because JSONObject.put overwrites; getCodeTaied.php does
                // this for phone and email, and ForgetPassAuth.php and ChangeUsername.php do it
                // for username.
                postDataParams.put("pkgName", AppContext.getPackageName());
                postDataParams.put("playerId", starter.playerId);
                postDataParams.put("imei", imei);
                postDataParams.put("BRAND", BRAND);
                postDataParams.put("MODEL", MODEL);
                postDataParams.put("nickname", starter.playerName);
                postDataParams.put("username", starter.playerUserName);
                postDataParams.put("phone", phone);
                postDataParams.put("email", email);

                // Holds the plain text that a page joins with ":" before it is replaced by its
                // CryptoHelper.encrypt form and sent as "data".
                String DataToSend = "";
                // Each case adds its own md (or h) hash and page fields. GetDate.php, GetTime.php
                // and any name without a case send only the common fields.
                switch (PageName) {
                    // The device hash named in the comment below is built from the normalized
                    // imei, BRAND and MODEL, and "ver" is sent as a fixed string.
                    case "AddUser.php":
                        // md = md5(imei+BRAND+MODEL)
                        md = starter.md5(imei + BRAND + MODEL);
                        postDataParams.put("md", md);

                        // The version sent here is written separately from the "v1.6.1" path
                        // segment in the URL above, so the two must be changed together by hand.
                        postDataParams.put("ver", "1.6");
                        break;
                    // This hash and the one for forceUpdate.php come from fixed strings only, so
                    // they are the same for every player and device.
                    case "getServer.php":
                        md = starter.md5("dtgetdatal**");
                        postDataParams.put("md", md);

                        break;
                    case "forceUpdate.php":
                        md = starter.md5("dtforceupdate**");
                        postDataParams.put("md", md);

                        break;
                    case "LoginUserWithUserPass.php":
                        //data is encrypt for: username:pass:withSms

                        DataToSend = Datas[0] + ":" + Datas[1] + ":" + Datas[2];
                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        if ("1".equals(Datas[2]))
                            IsActiveWithSms = true;
                        else
                            IsActiveWithSms = false;

                        postDataParams.put("data", DataToSend);

                        //region md
                        md = imei + BRAND + MODEL;
                        // The same normalized imei+BRAND+MODEL device hash is used by AddUser,
                        // LoginUserWithUserPass, RegisterUser, CheckPhone, CheckMail, LoginUser,
                        // LogOut and SetPhoneNoUser.
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        break;
                    // The static flags register.withPass and register.withEmail choose the
                    // payload, and withPass wins when both are set. Example: withPass with Datas
                    // ("u","n","p","09") sends "u:n:p:09" and withPass "1". withEmail sends
                    // Datas[1] alone with withMail "1". With neither flag set, Datas[0] is sent
                    // alone.
                    case "RegisterUser.php":
                        //data is encrypt for: userName:nickName:pass:phone

                        DataToSend = Datas[0];
                        withPass = "0";
                        withMail = "0";
                        if (register.withPass)
                        {
                            DataToSend += ":" + Datas[1];
                            DataToSend += ":" + Datas[2];
                            DataToSend += ":" + Datas[3];
                            withPass = "1";
                        }
                        else if(register.withEmail)
                        {
                            DataToSend = Datas[1];
                            withMail = "1";
                        }

                        postDataParams.put("withPass", withPass);
                        postDataParams.put("withMail", withMail);

                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);

                        //region md
                        md = imei + BRAND + MODEL;
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        IsActiveWithSms = true;

                        break;
                    // Datas[0] "login" switches to login mode: Datas[1] becomes the value, "l" is
                    // set to "1" and isLogin is true. Otherwise Datas[0] itself is the value and
                    // isLogin stays false.
                    case "CheckPhone.php":
                        DataToSend = Datas[0];
                        isLogin = false;
                        if ("login".equals(DataToSend)) {
                            DataToSend = Datas[1];

                            postDataParams.put("l", "1");
                            isLogin = true;
                        }
                        // The value is saved to ppnt15.arp as plain text before it is encrypted,
                        // so the file always holds the phone or address sent in this request.
                        starter.writeFile(starter.FolderPathDt, "ppnt15.arp", DataToSend);

                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);

                        //region md
                        md = imei + BRAND + MODEL;
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        IsActiveWithSms = true;

                        break;

                    // The Datas layout moves by one in login mode: ("login", mail, lang) against
                    // (mail, lang). The value is then saved to ppnt15.arp in plain text before
                    // encryption, as in CheckPhone.php.
                    case "CheckMail.php":
                        DataToSend = Datas[0];
                        isLogin = false;
                        if ("login".equals(DataToSend)) {
                            DataToSend = Datas[1];

                            postDataParams.put("l", "1");
                            isLogin = true;

                            String lang = Datas[2];
                            postDataParams.put("lang", lang);
                        } else {
                            String lang = Datas[1];
                            postDataParams.put("lang", lang);
                        }

                        starter.writeFile(starter.FolderPathDt, "ppnt15.arp", DataToSend);

                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);

                        //region md
                        md = imei + BRAND + MODEL;
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        IsActiveWithSms = true;

                        break;
                    // The phone and email from tmpph15.arp and tmpem15.arp replace the common ph15
                    // and em15 values. withMail is still "0" here, because only RegisterUser.php
                    // and LoginUser.php change it.
                    case "getCodeTaied.php":
                        phone = starter.readFile(starter.FolderPathDt, "tmpph15.arp");
                        email = starter.readFile(starter.FolderPathDt, "tmpem15.arp");
                        //md = md5(resendsms+playerId)
                        md = "resendsms" + starter.playerId;
                        md = starter.md5(md);
                        postDataParams.put("md", md);
                        postDataParams.put("phone", phone);
                        postDataParams.put("email", email);
                        postDataParams.put("withMail", withMail);
                        postDataParams.put("lang", starter.mailLang);

                        break;

                    // The username is also stored locally under "spunf", where SetPass.php reads
                    // it back. ForgetPassAuth.php must therefore run on some instance before
                    // SetPass.php, or SetPass sends whatever "spunf" held before.
                    case "ForgetPassAuth.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);

                        starter.SetData("spunf", Datas[0], starter.SyncType.Local);

                        postDataParams.put("username", Datas[0]);
                        postDataParams.put("q", Datas[1]);
                        postDataParams.put("answer", Datas[2]);

                        break;

                    // The phone number goes as plain "phoneno" alongside the player-id hash; no
                    // field is encrypted for this page.
                    case "GetPassWithPhone.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);

                        postDataParams.put("phoneno", Datas[0]);

                        break;

                    case "GetPassWithMail.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);

                        postDataParams.put("email", Datas[0]);
                        postDataParams.put("lang", Datas[1]);

                        break;

                    // Sends the new password in plain "pass" and takes the username from the
                    // "spunf" value saved by ForgetPassAuth.php rather than from Datas.
                    case "SetPass.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);

                        String username = starter.GetData("spunf");
                        postDataParams.put("username", username);

                        postDataParams.put("pass", Datas[0]);

                        break;
                    // A Datas[0] containing "0" anywhere selects the code path; for example "0"
                    // and "10" both do. That path sends Datas[1], or Datas[2] when login.withMail
                    // is set, and leaves isLogin false. Any other Datas[0] sends
                    // "Datas[1]:Datas[2]" with withPass "1" and isLogin true.
                    case "LoginUser.php":
                        withPass = Datas[0];
                        withMail = "0";
                        if (withPass.contains("0")) {
                            DataToSend = Datas[1];
                            withPass = "0";
                            isLogin = false;
                            if(login.withMail)
                            {
                                DataToSend = Datas[2];
                                withMail = "1";
                            }
                        } else {
                            //To Login username:pass
                            isLogin = true;
                            DataToSend = Datas[1] + ":" + Datas[2];
                            withPass = "1";
                        }
                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);
                        postDataParams.put("withPass", withPass);
                        postDataParams.put("withMail", withMail);

                        //region md
                        md = imei + BRAND + MODEL;
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        break;
                    // Needs no Datas; the server receives only the common fields and the device
                    // hash.
                    case "LogOut.php":
                        //region md
                        md = imei + BRAND + MODEL;
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        break;
                    // The phone goes as plain "phoneno", with the device hash rather than the
                    // player-id hash used by SetPhoneNo.php.
                    case "SetPhoneNoUser.php":
                        String phoneno = Datas[0];
                        postDataParams.put("phoneno", phoneno);
                        //region md
                        md = imei + BRAND + MODEL;
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        break;
                    // Reuses the phoneno local declared in the SetPhoneNoUser.php case, which is
                    // legal because all case labels share one switch scope. The number is also
                    // written to ppnt15.arp.
                    case "SetPhoneNo.php":
                        //region md
                        //dtgetdatal+playerId+"**"
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        phoneno = Datas[0];
                        postDataParams.put("phoneno", phoneno);

                        starter.writeFile(starter.FolderPathDt, "ppnt15.arp", phoneno);
                        break;

                    // The encrypted payload is "Datas[0]:Datas[1]:playerId". For example,
                    // ("old","new") with player id 42 encrypts "old:new:42".
                    case "ChangePass.php":

                        //region md
                        //playerId+"chngpass"
                        md = starter.playerId + "chngpass";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        DataToSend = Datas[0] + ":" + Datas[1] + ":" + starter.playerId;
                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);

                        break;

                    // The player-id hash comes from the id plus a fixed suffix, and the payload is
                    // encrypted. newNickname is kept so that HandleResult can save it only after
                    // the server accepts it.
                    case "ChangeNickName.php":

                        //region md
                        //playerId+"chngNickName"
                        md = starter.playerId + "chngNickName";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        //For After Change
                        newNickname = Datas[0];

                        //DataToSend is encrypt for: nickName:pid
                        DataToSend = Datas[0] + ":" + starter.playerId;
                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);

                        break;

                    // Unlike the nickname change, the new username is not encrypted: it replaces
                    // the common "username" field as plain text and is kept in newusername for the
                    // reply.
                    case "ChangeUsername.php":

                        //region md
                        //dtgetdatal+playerId+"**"
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        //For After Change
                        newusername = Datas[0];

                        postDataParams.put("username", newusername);

                        break;

                    // The hash input joins a fixed prefix with the package name, so it differs per
                    // app but not per player. Datas[0] is sent as "lId".
                    case "GetJoinLeagueData.php":

                        //region md

                        md = starter.md5("getJoinLeague**"+ AppContext.getPackageName());

                        postDataParams.put("md", md);
                        //endregion
                        postDataParams.put("lId", Datas[0]);

                        break;

                    // Uses the same package-based hash pattern as the join request, with a
                    // different prefix. Datas[0] goes as "lId" and Datas[1] as "myCount".
                    case "GetLeagueSavedData.php":

                        //region md

                        md = starter.md5("GetLeagueData**"+ AppContext.getPackageName());

                        postDataParams.put("md", md);
                        //endregion
                        postDataParams.put("lId", Datas[0]);
                        postDataParams.put("myCount", Datas[1]);

                        break;
                    // Datas[0] is encrypted into "data" and Datas[1] goes as "lId". The hash uses
                    // the same "dtSenddata" prefix as SyncWebData.php.
                    case "SyncWebDataLeague.php":

                        md = starter.md5("dtSenddata" + starter.playerId + "**");
                        postDataParams.put("md", md);

                        DataToSend = Datas[0];
                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);
                        postDataParams.put("lId", Datas[1]);

                        break;
                    // Sends Datas[0] and Datas[1] as "leagueId" and "myCount" under the common
                    // player-id hash.
                    case "GetWebDataLeaderLeague.php":

                        md = starter.md5("dtgetdatal" + starter.playerId + "**");
                        postDataParams.put("md", md);

                        postDataParams.put("leagueId", Datas[0]);
                        postDataParams.put("myCount", Datas[1]);
                        break;

                    // Needs only the league id in Datas[0].
                    case "GetWebDataReward.php":

                        md = starter.md5("dtgetdatal" + starter.playerId + "**");
                        postDataParams.put("md", md);

                        postDataParams.put("leagueId", Datas[0]);

                        break;

                    // Datas order is rewardId, leagueId, myCount.
                    case "SetWebDataReward.php":

                        md = starter.md5("dtgetdatal" + starter.playerId + "**");
                        postDataParams.put("md", md);


                        postDataParams.put("rewardId", Datas[0]);
                        postDataParams.put("leagueId", Datas[1]);
                        postDataParams.put("myCount", Datas[2]);

                        break;
                    // The prefix is "dtgetdata" without the trailing "l" used by most pages, so
                    // this hash differs from theirs for the same player.
                    case "GetWebData.php":
                        md = "dtgetdata" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);

                        break;
                    // starter.SyncResult() is called once here, before the request is sent, and
                    // again from HandleResult when the reply or failure is handled.
                    case "SyncWebData.php":

                        //region md

                        md = "dtSenddata" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        //endregion

                        DataToSend = Datas[0];
                        DataToSend = CryptoHelper.encrypt(DataToSend);

                        postDataParams.put("data", DataToSend);
                        starter.SyncResult();
                        break;
                    // starter.MyLeaderResult() is called before the request is sent and again when
                    // HandleResult sets the reply.
                    case "GetWebMyDataLeader.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);

                        //data is encrypt
                        DataToSend = CryptoHelper.encrypt(Datas[0]);
                        postDataParams.put("data", DataToSend);
                        postDataParams.put("per", Datas[1]);
                        starter.MyLeaderResult();
                        break;
                    // Datas[0] is encrypted; Datas[1] and Datas[2] go as plain "per" and "page".
                    // starter.LeaderResult() runs before sending and again from HandleResult.
                    case "GetWebDataLeader.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);

                        //data is encrypt
                        DataToSend = CryptoHelper.encrypt(Datas[0]);
                        postDataParams.put("data", DataToSend);
                        postDataParams.put("per", Datas[1]);
                        postDataParams.put("page", Datas[2]);
                        starter.LeaderResult();
                        break;
                    // The date and time pages send only the common fields, and their replies are
                    // read as plain text in HandleResult, not decrypted.
                    case "GetDate.php":

                        break;
                    case "GetTime.php":

                        break;
                    // BitmapFactory.decodeFile returns null when the path cannot be decoded. The
                    // compress call then throws, and the outer catch reports code 745, which
                    // writes "-1" to the "ais" file.
                    case "UploadAvatar.php":

                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        avatar = BitmapFactory.decodeFile(Datas[0]);

                        // Send the avatar as a base64 encoded JPEG
                        ByteArrayOutputStream byteArrayOutputStreamObject = new ByteArrayOutputStream();
                        // JPEG at quality 100. Base64.DEFAULT inserts line breaks into the text,
                        // and getPostDataString later URL-encodes them along with the other
                        // characters.
                        avatar.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStreamObject);
                        byte[] byteArrayVar = byteArrayOutputStreamObject.toByteArray();
                        String ConvertImage = Base64.encodeToString(byteArrayVar, Base64.DEFAULT);

                        postDataParams.put("avatar", ConvertImage);
                        postDataParams.put("md", md);

                        break;
                    // Datas[0] is sent as "code" in plain text with the player-id hash.
                    case "CodeMoarefUser.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("code", Datas[0]);
                        postDataParams.put("md", md);
                        break;

                    // This page and the two after it send nothing but the player-id hash; they
                    // differ only in the page the server runs and in the CodeMoaref fields that
                    // HandleResult fills.
                    case "getMoarefiCount.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        break;

                    case "MoarefiSetReward.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        break;

                    case "getMoarefiCountAll.php":
                        md = "dtgetdatal" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("md", md);
                        break;

                    // This group sends its hash under "h" instead of "md". Datas[0] is the code
                    // and Datas[1] the phone number.
                    case "checkPhoneRegisterCode.php":

                        postDataParams.put("regcode", Datas[0]);
                        postDataParams.put("phoneno", Datas[1]);

                        md = "dtgetReg" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("h", md);
                        break;

                    // Reads Datas[1] and Datas[2], so Datas[0] is required but not sent. The hash
                    // input ends in three asterisks, unlike the two used by
                    // checkPhoneRegisterCode.php.
                    case "addRegisterCode.php":
                        postDataParams.put("regcode", Datas[1]);
                        postDataParams.put("phoneno", Datas[2]);

                        md = "dtgetReg" + starter.playerId + "***";
                        md = starter.md5(md);

                        postDataParams.put("h", md);
                        break;
                    // Takes its phone and code from rgcPh15.arp and rgcCo15.arp under
                    // starter.FolderPathMe instead of from Datas.
                    case "CheckRegisterCode.php":
                        String ph = starter.readFile(starter.FolderPathMe, "rgcPh15.arp");
                        String co = starter.readFile(starter.FolderPathMe, "rgcCo15.arp");

                        postDataParams.put("regcode", co);
                        postDataParams.put("phoneno", ph);

                        md = "dtgetChReg" + starter.playerId + "**";
                        md = starter.md5(md);

                        postDataParams.put("h", md);
                        break;

                }
                //endregion

                LastServer = starter.readFile(starter.FolderPathDt, "lstserv15.arp");
                // ServerName is already non-empty inside this block, so only the write-back branch
                // can act here: lstserv15.arp is rewritten if it changed during parameter
                // building.
                if (ServerName.compareTo("") != 0) {
                    if (ServerName.compareTo(LastServer) != 0)
                        starter.writeFile(starter.FolderPathDt, "lstserv15.arp", ServerName);
                } else if (LastServer.compareTo("") != 0)
                    ServerName = LastServer;

                //region Send Post

                if (starter.IsDebug) {
                    // Only the parameter names are logged, not their values, and only when
                    // starter.IsDebug is set.
                    Log.i("adokPlugLog", "SendDataPost: " + url.toString());
                    Log.i("adokPlugLog", "SendDataPost params: " + postDataParams.names());
                }

                // Both timeouts are 60000 ms, so a stalled server fails after about a minute with
                // an exception, which the catch reports as code 745.
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);

                // A chunk length of 0 asks HttpURLConnection for its default chunk size. The body
                // is then streamed without a Content-Length, which suits large bodies such as the
                // Base64 avatar.
                conn.setChunkedStreamingMode(0);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches (false);

                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Cache-Control", "no-cache");
                // The content type matches the key=value&... body built by getPostDataString; the
                // JSONObject is only a container and is never sent as JSON.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // The writer is flushed and closed before getResponseCode, so the whole body is
                // sent before the status is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                // getResponseCode sends the request and blocks until the status line arrives;
                // network errors here throw into the catch below.
                int responseCode = conn.getResponseCode();
                if (starter.IsDebug) {
                    Log.i("adokPlugLog", "responseCode: " + responseCode);
                }
                // Only status 200 is read. Any other status skips the body and passes the real
                // status to HandleResult as the failure code.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //region Reade Data

                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only one readLine call is made, so a reply spread over several lines is cut
                    // at the first line break. Encrypted and plain replies must therefore arrive
                    // on one line.
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // Only the first line of the response is used
                    if ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();

                    if (starter.IsDebug) {
                        Log.i("adokPlugLog", "doInBackground: sb.toString(): " + PageName + " " +
                                sb.toString());
                    }

                    // A first line of "-1", after trimming, counts as failure for every page even
                    // though the status was 200; HandleResult gets tp 0 with responseCode 200.
                    if (sb.toString().trim().compareTo("-1") == 0) {
                        return HandleResult(0, "", responseCode);
                    }

                    if (starter.IsDebug) {
                        Log.i("adokPlugLog", "doInBackground: 1" );
                    }
                    // The trimmed line goes on as tp 1. Each page case then decrypts, parses or
                    // compares it as that page expects.
                    return HandleResult(1, sb.toString().trim(), responseCode);


                    //endregion
                } else {
                    if (starter.IsDebug) {
                        Log.i("adokPlugLog", "doInBackground: 2" + PageName);
                    }
                    // The failure code passed on is the actual HTTP status, which some tp 0 cases
                    // store in fields such as AddUserResponseCode.
                    return HandleResult(0, "", responseCode);
                }
                //endregion
            }
            if (starter.IsDebug) {
                Log.i("adokPlugLog", "doInBackground: 3" + PageName);
            }
            // This is reached only when no server name was known; -1 marks that case.
            return HandleResult(0, "", -1);

        } catch (Exception e) {
            if (starter.IsDebug) {
                Log.i("adokPlugLog", "doInBackground: " + PageName + " " +
                        e.getMessage());
            }
            // Any exception from building, sending or reading reports tp 0 with code 745. This
            // includes a missing Datas index, a null bitmap and a timeout.
            return HandleResult(0, "", 745);
        }

    }

    /**
     * tp 0 writes each page's failure values and returns "none"; tp 1 parses result for PageName
     * and writes its success or failure values; any other tp changes nothing and returns "".
     * responseCode is stored only by pages that keep one. Many tp 1 branches call this method
     * again with tp 0 when parsing fails, so both branches must stay consistent for each page.
     */
    public String HandleResult(int tp, String result, int responseCode) {
        String res = "";
        String Data = "";
        JSONObject json = null;
        try {
            switch (tp) {
                // Each failure case writes a sentinel result such as "-2", "-3", "-4", "-1", "0"
                // or "none" and sets the page's completion flag to true. AddUser.php,
                // getServer.php, forceUpdate.php and the register-code pages also store
                // responseCode.
                case 0:
                    switch (PageName) {
                        // A failed AddUser sets starter.playerId to "-1", replacing the id loaded
                        // from pid15.arp for the rest of the session.
                        case "AddUser.php":
                            starter.playerId = "-1";
                            starter.IsAddUserRecieved = true;
                            starter.IsAddUserCatched = false;
                            starter.AddUserResponseCode = responseCode;
                            break;
                        case "getServer.php":
                            starter.IsGetServerRecieved = true;
                            starter.IsGetServerCatched = false;
                            starter.GetServerResponseCode = responseCode;
                            break;
                        // A forced-update failure sets ResultData "-2" and IsForceUpdate true, the
                        // same values that a version of "-1" gives in the tp 1 branch.
                        case "forceUpdate.php":
                            ForceUpdate.ForceUpdateResultData = "-2";
                            ForceUpdate.ForceUpdateResponseCode = responseCode;
                            ForceUpdate.IsForceUpdate = true;
                            break;
                        case "LoginUserWithUserPass.php":
                            login.LoginResult = "-3";
                            login.IsLogin = true;
                            break;
                        // isLogin, set when the request was built, decides whether the login
                        // fields or the code-check fields receive "-3".
                        case "LoginUser.php":
                            if (isLogin) {
                                login.LoginResult = "-3";
                                login.IsLogin = true;
                            } else {
                                starter.CheckCodeTaiedResultLogin = "-3";
                                starter.IsCheckCodeTaiedLogin = true;
                            }
                            break;
                        // Both the starter code fields and the register fields get "-4", because
                        // HandleRegister may report through either set depending on
                        // register.withPass.
                        case "RegisterUser.php":
                            starter.CodeTaieResult = "-4";
                            starter.IsGetCodeTaied = true;
                            register.RsgisterResult = "-4";
                            register.IsRegister = true;
                            break;
                        case "CheckPhone.php":
                            if (isLogin) {
                                login.LoginResult = "-4";
                                login.IsLogin = true;
                            } else {
                                register.RsgisterResult = "-4";
                                register.IsRegister = true;
                            }
                            break;
                        case "CheckMail.php":
                            if (isLogin) {
                                login.LoginResult = "-4";
                                login.IsLogin = true;
                            } else {
                                register.RsgisterResult = "-4";
                                register.IsRegister = true;
                            }
                            break;
                        case "getCodeTaied.php":
                            starter.CodeTaiedResendResult = "-3";
                            starter.IsGetCodeTaiedResend = true;
                            break;

                        case "ForgetPassAuth.php":
                            ForgetPass.forgetPassAuthResult = "-3";
                            ForgetPass.IsForgetPassAuth = true;
                            break;

                        case "GetPassWithPhone.php":
                            ForgetPass.getPassWithPhoneResult = "-3";
                            ForgetPass.IsGetPassWithPhone = true;
                            break;

                        case "GetPassWithMail.php":
                            ForgetPass.getPassWithMailResult = "-3";
                            ForgetPass.IsGetPassWithMail = true;
                            break;

                        case "SetPass.php":
                            ForgetPass.setPassResult = "-3";
                            ForgetPass.IsSetPass = true;
                            break;

                        case "LogOut.php":
                            register.LogOutResultv = "-2";
                            register.IsLogOut = true;
                            break;
                        case "SetPhoneNoUser.php":
                            edituserInfo.GetCodeTaiedSetPhoneNoResult = "-3";
                            edituserInfo.IsGetCodeTaiedSetPhoneNo = true;
                            break;
                        // The date and time use "-2" on failure, which is also what the tp 1
                        // branch stores for a reply of "-1".
                        case "GetDate.php":
                            starter.curDate = "-2";
                            starter.IsGetDate = true;
                            break;
                        case "GetTime.php":
                            starter.curTime = "-2";
                            starter.IsGetTime = true;
                            break;
                        case "ChangePass.php":
                            starter.ChangePassResult = "-4";
                            starter.IsChangePass = true;
                            break;
                        case "ChangeNickName.php":
                            edituserInfo.ChangeNickNameResult = "-4";
                            edituserInfo.IsChangeNickName = true;
                            break;
                        case "SetPhoneNo.php":
                            edituserInfo.SetPhoneNoResult = "-4";
                            edituserInfo.IsSetPhoneNo = true;
                            break;
                        case "ChangeUsername.php":
                            edituserInfo.ChangeUsernameResult = "-4";
                            edituserInfo.IsChangeUsername = true;
                            break;
                        // GetLeagueData.php has a failure case and a reply case but no request
                        // case, so such a request carries only the common fields.
                        case "GetLeagueData.php":
                            starter.GetLeagueDataResult = "none";
                            starter.IsGetLeagueData = true;
                            break;
                        // Only the flags change here; GetJoinLeagueDataResult keeps its earlier
                        // value and is not reset.
                        case "GetJoinLeagueData.php":
                            starter.IsGetJoinLeagueData = true;
                            starter.IsGetJoinLeagueDataBeg = false;
                            break;
                        case "GetLeagueSavedData.php":
                            starter.LeagueSavedDataResult = "none";
                            starter.IsGetLeagueSavedData = true;
                            starter.IsGetLeagueSavedDataBeg = false;
                            break;
                        case "SyncWebDataLeague.php":
                            starter.IsSyncedLeague = false;
                            starter.IsSyncedWebLeague = true;
                            starter.SyncWebResult = "0";
                            break;
                        case "GetWebDataLeaderLeague.php":
                            starter.IsLeaderLeagueCatched = false;
                            starter.LeagueLeaderJsonText = "none";
                            starter.IsLeaderLeagueCatchedDataRecieved = true;
                            break;

                        case "GetWebDataReward.php":
                            starter.RewardJsonText = "none";
                            starter.IsRewardCatched = false;
                            starter.IsRewardCatchedDataRecieved = true;
                            break;

                        case "SetWebDataReward.php":
                            starter.SetRewardRes = "0";
                            starter.IsSetRewardCatchedDataRecieved = true;
                            break;

                        case "SyncWebData.php":
                            starter.IsSynced = false;
                            starter.IsSyncedWeb = true;
                            starter.SyncResult();
                            break;
                        // Unlike most pages, the completion flag IsGetLastData is set to false on
                        // failure, with GetLastData "-1".
                        case "GetWebData.php":
                            starter.GetLastData = "-1";
                            starter.IsGetLastData = false;
                            break;
                        case "GetWebDataLeader.php":
                            starter.IsLeaderCatched = false;
                            starter.LeaderData = "none";
                            starter.IsLeaderCatchedDataRecieved = true;
                            starter.LeaderResult();
                            break;
                        case "GetWebMyDataLeader.php":
                            starter.IsMyLeaderCatched = false;
                            starter.MyLeaderData = "none";
                            starter.IsMyLeaderCatchedDataRecieved = true;
                            starter.MyLeaderResult();
                            break;
                        // The avatar outcome goes to the "ais" file rather than a field: "-1" here
                        // and "1" in the tp 1 branch.
                        case "UploadAvatar.php":
                            starter.writeFile(starter.FolderPathDt, "ais", "-1");
                            break;
                        case "CodeMoarefUser.php":
                            CodeMoaref.CodeMoarefResult = "-4";
                            CodeMoaref.IsCodeMoaref = true;
                            break;
                        case "getMoarefiCount.php":
                            CodeMoaref.moarefiCountResult = "-1";
                            CodeMoaref.IsMoarefiCount = true;
                            break;

                        case "MoarefiSetReward.php":
                            CodeMoaref.moarefiSetRewardResult = "-1";
                            CodeMoaref.IsMoarefiSetReward = true;
                            break;

                        case "getMoarefiCountAll.php":
                            CodeMoaref.moarefiCountAllResult = "-1";
                            CodeMoaref.IsMoarefiCountAll = true;
                            break;

                        // Failure sets both RegisterCode.IsRegisterCode and IsGetCodeTaiedResend,
                        // the same pair the success branch sets.
                        case "checkPhoneRegisterCode.php":
                            RegisterCode.webRes = "-1";
                            RegisterCode.RegisterCodeResultData = "-2";
                            RegisterCode.RegisterCodeResponseCode = responseCode;
                            RegisterCode.IsRegisterCode = true;
                            RegisterCode.IsGetCodeTaiedResend = true;
                            break;

                        case "addRegisterCode.php":
                            RegisterCode.webRes = "-1";
                            RegisterCode.CheckCodeTaiedResult = "-2";
                            RegisterCode.RegisterCodeResponseCode = responseCode;
                            RegisterCode.IsCheckCodeTaied = true;
                            break;
                        case "CheckRegisterCode.php":
                            CheckRegisterCode.webRes = "-1";
                            CheckRegisterCode.checkRegisterCodeResultData = "-2";
                            CheckRegisterCode.checkRegisterCodeResponseCode = responseCode;
                            CheckRegisterCode.IsCheckRegisterCode = true;
                            break;

                    }
                    // Every tp 0 call returns "none", including the nested calls made by tp 1
                    // branches, so those branches return "none" to doInBackground.
                    res = "none";
                    break;
                // Most cases decrypt result with CryptoHelper.decrypt and cut it after the last
                // "}" before parsing it as JSON. JSON errors map to code -180 or to a nested tp 0
                // call, and other exceptions reach the outer catch, which also makes a tp 0 call.
                case 1:
                    switch (PageName) {
                        case "AddUser.php":
                            // playerId is set to "none" before parsing, so a JSONException leaves
                            // it "none" and the persist block below is skipped.
                            starter.playerId = "none";

                            try {
                                res = new String(CryptoHelper.decrypt(result));

                                json = new JSONObject(res);

                                starter.playerId = json.getString("pid");
                                starter.playerName = json.getString("plname");
                                starter.playerEmail = json.getString("plemail");
                                starter.playerPhoneNo = json.getString("plphone");
                                starter.IsAddUserCatched = true;
                                starter.IsAddUserRecieved = true;

                            } catch (JSONException e) {
                                e.printStackTrace();
                                starter.IsAddUserRecieved = true;
                                starter.IsAddUserCatched = false;
                                starter.AddUserResponseCode = -180;
                            }
                            // On success the player data is written to the FolderPathDt files,
                            // md15.arp receives id+name+phone+email joined with no separator, and
                            // a SendDataToServer task is started on AppContext.
                            if (!starter.playerId.contains("none")) {
                                String imei = starter.GetDeviceId(AppContext);
                                String CodeTaied = "123456789";
                                starter.writeFile(starter.FolderPathDt, "mcimn15.arp", imei);
                                starter.writeFile(starter.FolderPathDt, "pid15.arp", starter.playerId);
                                starter.writeFile(starter.FolderPathDt, "nm15.arp", starter.playerName);
                                starter.writeFile(starter.FolderPathDt, "un15.arp", starter.playerName);
                                starter.writeFile(starter.FolderPathDt, "em15.arp", starter.playerEmail);
                                starter.writeFile(starter.FolderPathDt, "ph15.arp", starter.playerPhoneNo);
                                starter.writeFile(starter.FolderPathDt, "ac15.arp", CodeTaied);
                                starter.writeFile(starter.FolderPathDt, "md15.arp", starter.playerId + starter.playerName + starter.playerPhoneNo + starter.playerEmail);
                                new SendDataToServer(AppContext).execute();
                            }
                            break;
                        case "getServer.php":
                            // appId is "none" until parsing succeeds; on success it is saved to
                            // apid15.arp under starter.FolderPathMe.
                            starter.appId = "none";

                            try {
                                res = new String(CryptoHelper.decrypt(result));

                                json = new JSONObject(res);

                                starter.appId = json.getString("appId");
                                starter.writeFile(starter.FolderPathMe, "apid15.arp", starter.appId);
                                starter.IsGetServerCatched = true;
                                starter.IsGetServerRecieved = true;

                            } catch (JSONException e) {
                                starter.IsGetServerCatched = false;
                                starter.IsGetServerRecieved = true;
                                starter.GetServerResponseCode = -180;
                                e.printStackTrace();
                                break;
                            }
                            break;
                        case "forceUpdate.php":
                            try {

                                if (result.trim() == "") {
                                    return HandleResult(0, "", -1);
                                }

                                Data = new String(CryptoHelper.decrypt(result));
                                // The reply is cut just after its last "}", for example
                                // "{"a":"1"}xx" becomes "{"a":"1"}". With no "}", lastIndexOf
                                // gives -1, the cut leaves "", and the JSON parse then throws.
                                Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                                json = new JSONObject(Data);

                                ForceUpdate.ForceUpdateVersion = json.getString("version");
                                ForceUpdate.ForceUpdateLink = json.getString("link");

                                // A version of "-1" reports ResultData "-2" with code -190 instead
                                // of an error; any other version reports "1", and the version and
                                // link fields hold the server values.
                                if (ForceUpdate.ForceUpdateVersion.trim().compareTo("-1") == 0) {
                                    ForceUpdate.ForceUpdateResultData = "-2";
                                    ForceUpdate.IsForceUpdate = true;
                                    ForceUpdate.ForceUpdateResponseCode = -190;
                                } else {
                                    ForceUpdate.ForceUpdateResultData = "1";
                                    ForceUpdate.IsForceUpdate = true;
                                }

                            } catch (JSONException e) {
                                ForceUpdate.ForceUpdateResultData = "-2";
                                ForceUpdate.IsForceUpdate = true;
                                ForceUpdate.ForceUpdateResponseCode = -180;
                                e.printStackTrace();
                                break;
                            }
                            break;
                        // This request case never assigns isLogin, so unless it was set on this
                        // instance elsewhere it is still false and HandleLogin takes its
                        // code-check branch.
                        case "LoginUserWithUserPass.php":
                            //region Result Handling

                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            // res becomes the JSON text on success, or "none" when HandleLogin
                            // falls back to tp 0.
                            res = HandleLogin(Data);


                            //endregion
                            break;

                        // isLogin was fixed by Datas[0] when the request was built: true routes
                        // HandleLogin to the login fields and false to the
                        // CheckCodeTaiedResultLogin fields.
                        case "LoginUser.php":
                            //region Result Handling

                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            res = HandleLogin(Data);

                            //endregion
                            break;
                        // The cTaied value is stored twice, through starter.SetData under
                        // "actreg15.arp" and as a file of the same name in FolderPathDt. A JSON
                        // error sets ResultData "-1" and code -180 instead of calling tp 0.
                        case "checkPhoneRegisterCode.php":
                            try {

                                if (result.trim() == "") {
                                    return HandleResult(0, "", -1);
                                }

                                Data = new String(CryptoHelper.decrypt(result));
                                Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                                json = new JSONObject(Data);

                                RegisterCode.webRes = json.getString("res");
                                RegisterCode.err = json.getString("err");
                                RegisterCode.errCode = json.getString("errCode");
                                RegisterCode.CodeTaied = json.getString("cTaied");
                                starter.SetData("actreg15.arp", RegisterCode.CodeTaied, starter.SyncType.Local);
                                starter.writeFile(starter.FolderPathDt, "actreg15.arp", RegisterCode.CodeTaied);

                                RegisterCode.RegisterCodeResultData = "1";
                                RegisterCode.IsRegisterCode = true;
                                RegisterCode.IsGetCodeTaiedResend = true;

                            } catch (JSONException e) {
                                RegisterCode.webRes = "-1";
                                RegisterCode.RegisterCodeResultData = "-1";
                                RegisterCode.IsRegisterCode = true;
                                RegisterCode.IsGetCodeTaiedResend = true;
                                RegisterCode.RegisterCodeResponseCode = -180;
                                e.printStackTrace();
                            }
                            break;
                        // Copies res, err and errCode from the reply and marks
                        // CheckCodeTaiedResult "1"; parse errors give "-2" with code -180.
                        case "addRegisterCode.php":
                            try {

                                if (result.trim() == "") {
                                    return HandleResult(0, "", -1);
                                }

                                Data = new String(CryptoHelper.decrypt(result));
                                Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                                json = new JSONObject(Data);

                                RegisterCode.webRes = json.getString("res");
                                RegisterCode.err = json.getString("err");
                                RegisterCode.errCode = json.getString("errCode");

                                RegisterCode.CheckCodeTaiedResult = "1";
                                RegisterCode.IsCheckCodeTaied = true;

                            } catch (JSONException e) {
                                RegisterCode.webRes = "-1";
                                RegisterCode.CheckCodeTaiedResult = "-2";
                                RegisterCode.IsCheckCodeTaied = true;
                                RegisterCode.RegisterCodeResponseCode = -180;
                                e.printStackTrace();
                            }
                            break;
                        // Same handling as addRegisterCode.php but on the CheckRegisterCode
                        // fields, with "-1" instead of "-2" on a parse error.
                        case "CheckRegisterCode.php":
                            try {

                                if (result.trim() == "") {
                                    return HandleResult(0, "", -1);
                                }

                                Data = new String(CryptoHelper.decrypt(result));
                                Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                                json = new JSONObject(Data);

                                CheckRegisterCode.webRes = json.getString("res");
                                CheckRegisterCode.err = json.getString("err");
                                CheckRegisterCode.errCode = json.getString("errCode");

                                CheckRegisterCode.checkRegisterCodeResultData = "1";
                                CheckRegisterCode.IsCheckRegisterCode = true;

                            } catch (JSONException e) {
                                CheckRegisterCode.webRes = "-1";
                                CheckRegisterCode.checkRegisterCodeResultData = "-1";
                                CheckRegisterCode.IsCheckRegisterCode = true;
                                CheckRegisterCode.checkRegisterCodeResponseCode = -180;
                                e.printStackTrace();
                            }
                            break;
                        case "CheckPhone.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            // HandleRegisterCodeTaied reads isLogin to choose between the login
                            // and register fields.
                            res = HandleRegisterCodeTaied(Data);

                            //endregion

                            break;
                        case "CheckMail.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            res = HandleRegisterCodeTaied(Data);
                            //endregion
                            break;
                        // The reply's cTaied is stored through SetData and in act15.arp before it
                        // is mapped: -2 gives "-2", -4 gives "-4", and every other number, -3
                        // included, gives "1". A non-number makes parseInt throw into the outer
                        // catch.
                        case "getCodeTaied.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            starter.playerId = "none";
                            try {
                                json = new JSONObject(Data);

                                starter.CodeTaied = json.getString("cTaied");
                                starter.SetData("act15.arp", starter.CodeTaied, starter.SyncType.Local);
                                starter.writeFile(starter.FolderPathDt, "act15.arp", starter.CodeTaied);

                                int ct = Integer.parseInt(starter.CodeTaied);
                                if (ct == -2)
                                    starter.CodeTaiedResendResult = "-2";
                                else if (ct == -4)
                                    starter.CodeTaiedResendResult = "-4";
                                else
                                    starter.CodeTaiedResendResult = "1";

                                starter.IsGetCodeTaiedResend = true;
                            } catch (JSONException e) {
                                res = HandleResult(0, "", -1);
                                break;
                            }
                            // On success the decrypted JSON text is the return value; after a JSON
                            // error, res is "none" from the nested tp 0 call.
                            res = Data;
                            //endregion
                            break;
                        case "ForgetPassAuth.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            // This reply is a bare status, not JSON, so there is no cut after "}".
                            // After trimming, "-1" maps to "-3", "1" maps to "1", and anything
                            // else maps to "-1". GetPassWithPhone, GetPassWithMail and SetPass use
                            // the same mapping on their own fields.
                            Data = new String(CryptoHelper.decrypt(result));

                            if (Data.trim().compareTo("-1") == 0)
                                ForgetPass.forgetPassAuthResult = "-3";
                            else if (Data.trim().compareTo("1") == 0)
                                ForgetPass.forgetPassAuthResult = "1";
                            else
                                ForgetPass.forgetPassAuthResult = "-1";

                            ForgetPass.IsForgetPassAuth = true;

                            //endregion
                            break;
                        case "GetPassWithPhone.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));

                            if (Data.trim().compareTo("-1") == 0)
                                ForgetPass.getPassWithPhoneResult = "-3";
                            else if (Data.trim().compareTo("1") == 0)
                                ForgetPass.getPassWithPhoneResult = "1";
                            else
                                ForgetPass.getPassWithPhoneResult = "-1";

                            ForgetPass.IsGetPassWithPhone = true;

                            //endregion
                            break;

                        case "GetPassWithMail.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));

                            if (Data.trim().compareTo("-1") == 0)
                                ForgetPass.getPassWithMailResult = "-3";
                            else if (Data.trim().compareTo("1") == 0)
                                ForgetPass.getPassWithMailResult = "1";
                            else
                                ForgetPass.getPassWithMailResult = "-1";

                            ForgetPass.IsGetPassWithMail = true;

                            //endregion
                            break;

                        case "SetPass.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));

                            if (Data.trim().compareTo("-1") == 0)
                                ForgetPass.setPassResult = "-3";
                            else if (Data.trim().compareTo("1") == 0)
                                ForgetPass.setPassResult = "1";
                            else
                                ForgetPass.setPassResult = "-1";

                            ForgetPass.IsSetPass = true;

                            //endregion
                            break;

                        // A pid containing "none" reports LogOutResultv "-2". Any other pid wipes
                        // local data through starter.ClearData and rebuilds the identity files
                        // from the reply before reporting "1".
                        case "LogOut.php":
                            //result is user data
                            //region Result Handling


                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            json = new JSONObject(Data);

                            String playerIds = json.getString("pid");
                            String playerNames = json.getString("plname");
                            String playerEmails = json.getString("plemail");
                            String playerPhoneNos = json.getString("plphone");
                            String codeMoarefs = json.getString("code");
                            if (!playerIds.contains("none")) {
                                //Clear Data
                                starter.ClearData();
                                // CreateFolders runs before the writes below, which target
                                // starter.FolderPathDt.
                                starter.CreateFolders(AppContext);
                                String imei = starter.GetDeviceId(AppContext);
                                String CodeTaieds = "123456789";
                                starter.writeFile(starter.FolderPathDt, "mcimn15.arp", imei);
                                starter.writeFile(starter.FolderPathDt, "pid15.arp", playerIds);
                                starter.writeFile(starter.FolderPathDt, "nm15.arp", playerNames);
                                starter.writeFile(starter.FolderPathDt, "un15.arp", playerNames);
                                starter.writeFile(starter.FolderPathDt, "em15.arp", playerEmails);
                                starter.writeFile(starter.FolderPathDt, "ph15.arp", playerPhoneNos);
                                starter.writeFile(starter.FolderPathDt, "ac15.arp", CodeTaieds);
                                starter.writeFile(starter.FolderPathDt, "codem15.arp", codeMoarefs);
                                starter.writeFile(starter.FolderPathDt, "md15.arp", playerIds + playerNames + playerPhoneNos + playerEmails);
                                // After the files are rewritten, the server name is looked up
                                // again and the id file is written, in that order, before success
                                // is reported.
                                starter.GetServerName(AppContext);
                                //Add To Id File
                                starter.writeIdFile();
                                register.LogOutResultv = "1";
                                register.IsLogOut = true;

                            } else {
                                register.LogOutResultv = "-2";
                                register.IsLogOut = true;
                            }

                            //endregion
                            break;

                        // ph15.arp and act15.arp are written before cTaied is mapped: -2 gives
                        // "-2", -3 and -4 give "-3", and any other number gives "1". A JSON or
                        // number error falls to the outer catch.
                        case "SetPhoneNoUser.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            json = new JSONObject(Data);

                            String playerPhoneNo = json.getString("plphone");

                            String CodeTaied = json.getString("cTaied");

                            starter.writeFile(starter.FolderPathDt, "ph15.arp", playerPhoneNo);
                            starter.writeFile(starter.FolderPathDt, "act15.arp", CodeTaied);

                            int ct = Integer.parseInt(CodeTaied);
                            if (ct == -2)
                                edituserInfo.GetCodeTaiedSetPhoneNoResult = "-2";
                            else if (ct == -3)
                                edituserInfo.GetCodeTaiedSetPhoneNoResult = "-3";
                            else if (ct == -4)
                                edituserInfo.GetCodeTaiedSetPhoneNoResult = "-3";
                            else
                                edituserInfo.GetCodeTaiedSetPhoneNoResult = "1";

                            edituserInfo.IsGetCodeTaiedSetPhoneNo = true;
                            //endregion
                            break;
                        case "GetDate.php":
                            // The date reply is plain text. "ok:" followed by a value stores that
                            // value with the prefix removed, for example "ok:X" stores "X". Any
                            // other text triggers tp 0, which sets "-2".
                            if (result.compareTo("-1") == 0) {
                                starter.curDate = "-2";
                                starter.IsGetDate = true;
                                return starter.curDate;
                            } else {
                                Data = result.trim();
                                if (Data.contains("ok:")) {

                                    Data = Data.replace("ok:", "");
                                    starter.curDate = Data;
                                    starter.IsGetDate = true;
                                    res = starter.curDate;
                                    return res;
                                }
                                res = HandleResult(0, "", -1);
                                return res;
                            }

                        case "GetTime.php":
                            // Same handling as GetDate.php, but without the extra trim; the line
                            // was already trimmed in doInBackground.
                            if (result.compareTo("-1") == 0) {
                                starter.curTime = "-2";
                                starter.IsGetTime = true;
                                return starter.curTime;
                            } else {
                                Data = result;
                                if (Data.contains("ok:")) {

                                    Data = Data.replace("ok:", "");
                                    starter.curTime = Data;
                                    starter.IsGetTime = true;
                                    res = starter.curTime;
                                    return res;
                                }
                                res = HandleResult(0, "", -1);
                                return res;
                            }
                        // The reply's "result" string is stored as it is in
                        // starter.ChangePassResult, with no mapping, so its values are whatever
                        // the server sends.
                        case "ChangePass.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }


                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            try {
                                json = new JSONObject(Data);

                                result = json.getString("result");
                                starter.ChangePassResult = result;
                                starter.IsChangePass = true;
                            } catch (JSONException e) {
                                res = HandleResult(0, "", -1);
                                break;
                            }
                            res = Data;
                            //endregion
                            break;
                        case "ChangeNickName.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            try {
                                json = new JSONObject(Data);

                                result = json.getString("result");

                                // nm15.arp is updated only when result contains "1" but not "-1":
                                // "1" writes the file, while "-1" and "-2" do not. The raw result
                                // is reported in every case.
                                if (!result.contains("-1") && result.contains("1")) {
                                    starter.writeFile(starter.FolderPathDt, "nm15.arp", newNickname);
                                }
                                edituserInfo.ChangeNickNameResult = result;
                                edituserInfo.IsChangeNickName = true;

                            } catch (JSONException e) {
                                res = HandleResult(0, "", -1);
                                break;
                            }
                            res = Data;
                            //endregion
                            break;
                        // cTaied is stored before mapping: "-1", "-2" and "-3" pass through, "-4"
                        // becomes "-3", and any other value counts as success. Success sets "ccpn"
                        // to "1" and CanSendCodeTaied to true.
                        case "SetPhoneNo.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            try {
                                json = new JSONObject(Data);

                                CodeTaied = json.getString("cTaied");

                                starter.SetData("act15.arp", CodeTaied, starter.SyncType.Local);
                                starter.writeFile(starter.FolderPathDt, "act15.arp", CodeTaied);

                                if (CodeTaied.compareTo("-1") == 0)
                                    edituserInfo.SetPhoneNoResult = "-1";
                                else if (CodeTaied.compareTo("-2") == 0)
                                    edituserInfo.SetPhoneNoResult = "-2";
                                else if (CodeTaied.compareTo("-3") == 0)
                                    edituserInfo.SetPhoneNoResult = "-3";
                                else if (CodeTaied.compareTo("-4") == 0)
                                    edituserInfo.SetPhoneNoResult = "-3";
                                else {
                                    edituserInfo.SetPhoneNoResult = "1";
                                    //can get code taied if phone changes
                                    starter.SetData("ccpn", "1", starter.SyncType.Local);
                                    starter.CanSendCodeTaied = true;
                                }

                                edituserInfo.IsSetPhoneNo = true;

                            } catch (JSONException e) {
                                res = HandleResult(0, "", -1);
                                break;
                            }

                            res = Data;
                            //endregion
                            break;
                        case "ChangeUsername.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));

                            // The decrypted text is compared untrimmed: "-1" gives "-3", "1"
                            // writes newusername to un15.arp and gives "1", "-2" passes through,
                            // and anything else gives "-1".
                            if (Data.compareTo("-1") == 0)
                                edituserInfo.ChangeUsernameResult = "-3";
                            else if (Data.compareTo("1") == 0) {
                                starter.writeFile(starter.FolderPathDt, "un15.arp", newusername);
                                edituserInfo.ChangeUsernameResult = "1";
                            } else if (Data.compareTo("-2") == 0)
                                edituserInfo.ChangeUsernameResult = "-2";
                            else
                                edituserInfo.ChangeUsernameResult = "-1";

                            edituserInfo.IsChangeUsername = true;

                            //endregion
                            break;
                        // The decrypted text is stored and returned without any parsing.
                        case "GetLeagueData.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            starter.GetLeagueDataResult = Data;
                            starter.IsGetLeagueData = true;

                            res = Data;
                            //endregion
                            break;
                        case "GetLeagueSavedData.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            starter.LeagueSavedDataResult = Data;
                            // Text containing "fail" maps to "-2" for NoDataFound, "-4" for
                            // appNotFound, or "0" otherwise; text containing "ok" maps to "1".
                            // Text with neither word keeps the raw decrypted value.
                            if (starter.LeagueSavedDataResult.contains("fail")) {
                                if (starter.LeagueSavedDataResult.contains("NoDataFound"))
                                    starter.LeagueSavedDataResult = "-2";
                                else
                                    if(starter.LeagueSavedDataResult.contains("appNotFound"))
                                        starter.LeagueSavedDataResult = "-4";
                                    else
                                        starter.LeagueSavedDataResult = "0";
                            } else if (starter.LeagueSavedDataResult.contains("ok"))
                                starter.LeagueSavedDataResult = "1";


                            starter.IsGetLeagueSavedData = true;
                            starter.IsGetLeagueSavedDataBeg = false;

                            //endregion
                            break;
                        case "GetJoinLeagueData.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            starter.GetJoinLeagueDataResult = Data;
                            // The checks run in order, so text containing both "Already" and
                            // "Found" maps to "-3", not "-4". Text with neither "fail" nor "ok"
                            // keeps its raw decrypted value.
                            if (starter.GetJoinLeagueDataResult.contains("fail")) {
                                if (starter.GetJoinLeagueDataResult.contains("Expired"))
                                    starter.GetJoinLeagueDataResult = "-2";
                                else if (starter.GetJoinLeagueDataResult.contains("Already"))
                                    starter.GetJoinLeagueDataResult = "-3";
                                else if (starter.GetJoinLeagueDataResult.contains("Found"))
                                    starter.GetJoinLeagueDataResult = "-4";
                                else
                                    starter.GetJoinLeagueDataResult = "0";
                            } else if (starter.GetJoinLeagueDataResult.contains("ok"))
                                starter.GetJoinLeagueDataResult = "1";


                            starter.IsGetJoinLeagueData = true;
                            starter.IsGetJoinLeagueDataBeg = false;

                            //endregion
                            break;
                        // The decrypted reward text is stored without parsing, and both reward
                        // flags are set.
                        case "GetWebDataReward.php":
                            //region Result Handling

                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }
                            Data = new String(CryptoHelper.decrypt(result));
                            starter.RewardJsonText = Data;
                            starter.IsRewardCatched = true;
                            starter.IsRewardCatchedDataRecieved = true;

                            //endregion
                            break;

                        // This reply is compared as plain text, not decrypted: "-2" and "1" pass
                        // through, and anything else leaves SetRewardRes "0".
                        case "SetWebDataReward.php":
                            //region Result Handling

                            starter.SetRewardRes = "0";

                            if (result.compareTo("-1") == 0)
                                starter.SetRewardRes = "0";
                            else if (result.compareTo("-2") == 0)
                                starter.SetRewardRes = "-2";
                            else if (result.compareTo("1") == 0)
                                starter.SetRewardRes = "1";

                            starter.IsSetRewardCatchedDataRecieved = true;

                            //endregion
                            break;

                        // Plain-text reply: "1" marks the league as synced, while "-2" and
                        // anything else leave IsSyncedLeague false with SyncWebResult "-2" or "0".
                        case "SyncWebDataLeague.php":
                            //region Result Handling

                            if (result.trim().compareTo("1") == 0) {
                                starter.IsSyncedLeague = true;
                                starter.IsSyncedWebLeague = true;
                                starter.SyncWebResult = "1";
                            } else if (result.trim().compareTo("-2") == 0) {
                                starter.IsSyncedLeague = false;
                                starter.IsSyncedWebLeague = true;
                                starter.SyncWebResult = "-2";
                            } else {
                                starter.IsSyncedLeague = false;
                                starter.IsSyncedWebLeague = true;
                                starter.SyncWebResult = "0";
                            }

                            //endregion
                            break;
                        case "GetWebDataLeaderLeague.php":
                            //region Result Handling
                            if (result.compareTo("-1") == 0) {
                                HandleResult(0, "", -1);
                                break;
                            } else {
                                if (result.trim() == "") {
                                    return HandleResult(0, "", -1);
                                }
                                Data = new String(CryptoHelper.decrypt(result));

                                starter.LeagueLeaderJsonText = Data;
                                starter.IsLeaderLeagueCatched = true;
                                starter.IsLeaderLeagueCatchedDataRecieved = true;
                            }
                            //endregion
                            break;
                        // The reply body is not examined; any 200 reply whose line is not "-1"
                        // counts as an uploaded avatar.
                        case "UploadAvatar.php":
                            starter.writeFile(starter.FolderPathDt, "ais", "1");
                            break;
                        case "SyncWebData.php":
                            //region Result Handling
                            if (result.compareTo("1") == 0) {
                                starter.IsSynced = true;
                                starter.IsSyncedWeb = true;
                                res = "1";
                            } else {
                                starter.IsSynced = false;
                                starter.IsSyncedWeb = true;
                            }
                            starter.SyncResult();
                            //endregion
                            break;
                        case "GetWebMyDataLeader.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }
                            Data = new String(CryptoHelper.decrypt(result));

                            starter.MyLeaderData = Data;
                            // The text is cut after its last "}]", so "[{..}]xx" becomes "[{..}]".
                            // With no "}]", lastIndexOf gives -1 and the cut keeps only the first
                            // character.
                            starter.MyLeaderData = starter.MyLeaderData.substring(0, starter.MyLeaderData.lastIndexOf("}]") + 2);

                            starter.IsMyLeaderCatched = true;
                            starter.IsMyLeaderCatchedDataRecieved = true;
                            starter.MyLeaderResult();

                            //endregion
                            break;
                        case "GetWebDataLeader.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }
                            Data = new String(CryptoHelper.decrypt(result));

                            starter.LeaderData = Data;
                            starter.LeaderData = starter.LeaderData.substring(0, starter.LeaderData.lastIndexOf("}]") + 2);

                            // page count and leader list are separated by "_htg_"
                            String[] dt = starter.LeaderData.split("_htg_");
                            starter.LeaderData = dt[1];
                            starter.LeaderPageCount = Integer.parseInt(dt[0]);

                            starter.IsLeaderCatched = true;
                            starter.IsLeaderCatchedDataRecieved = true;
                            res = Data;
                            starter.LeaderResult();

                            //endregion
                            break;
                        case "GetWebData.php":
                            //region Result Handling

                            if (result.compareTo("none") == 0) {
                                return HandleResult(0, "", -1);

                            } else {
                                if (result.trim() == "") {
                                    return HandleResult(0, "", -1);
                                }
                                Data = new String(CryptoHelper.decrypt(result));

                                if (starter.IsDebug) {
                                    Log.i("adokPlugLog", "HandleResult: Data " + Data);
                                }

                                if (Data.trim().compareTo("-1") != 0) {
                                    // records are separated by "_htg_", name and value by "_dot_"
                                    Data = Data.substring(0, Data.lastIndexOf("_htg_"));
                                    String[] cmp = Data.trim().split("_htg_");

                                    for (int i = 0; i < cmp.length; i++) {
                                        if (cmp[i].trim() != "") {
                                            String[] recs = cmp[i].trim().split("_dot_");
                                            if (recs.length > 1) {
                                                String DataName = recs[0];
                                                String DataValue = recs[1];

                                                starter.SetData(DataName, DataValue,
                                                        starter.SyncType.Sync);
                                            }
                                        }
                                    }
                                } else {
                                    starter.GetLastData = "1";
                                    starter.IsGetLastData = true;
                                }
                                // GetLastData becomes "1" and IsGetLastData becomes true whether
                                // records were applied or the server sent "-1".
                                starter.GetLastData = "1";
                                starter.IsGetLastData = true;
                                break;
                            }
                        case "RegisterUser.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            Data = new String(CryptoHelper.decrypt(result));
                            Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                            // HandleRegister reads register.withPass to choose between the
                            // register fields and the starter code fields.
                            res = HandleRegister(Data);

                            //endregion
                            break;
                        case "CodeMoarefUser.php":
                            // The decrypted reply is compared exactly: "-1", "-2", "-3" and "1"
                            // pass through, and any other text, or an empty decrypt, reports "-1".
                            CodeMoaref.CodeMoarefResult = "-1";
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }
                            res = new String(CryptoHelper.decrypt(result));

                            if (res.compareTo("-1") == 0)
                                CodeMoaref.CodeMoarefResult = "-1";
                            else if (res.compareTo("-2") == 0)
                                CodeMoaref.CodeMoarefResult = "-2";
                            else if (res.compareTo("1") == 0)
                                CodeMoaref.CodeMoarefResult = "1";
                            else if (res.compareTo("-3") == 0)
                                CodeMoaref.CodeMoarefResult = "-3";
                            else
                                CodeMoaref.CodeMoarefResult = "-1";

                            CodeMoaref.IsCodeMoaref = true;

                            //endregion
                            break;
                        case "getMoarefiCount.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            res = new String(CryptoHelper.decrypt(result));

                            // Any decrypted text containing "-1" is a failure. Otherwise the reply
                            // is decrypted a second time, cut after "}", and its code, app and
                            // video strings are parsed as integers; a non-number throws into the
                            // outer catch.
                            if (res.contains("-1"))
                                CodeMoaref.moarefiCountResult = "-1";
                            else {
                                CodeMoaref.moarefiCountResult = "1";

                                Data = new String(CryptoHelper.decrypt(result));
                                Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                                json = new JSONObject(Data);

                                CodeMoaref.MoarefiCount = Integer.parseInt(json.getString("code"));
                                CodeMoaref.MoarefiCountAppShare = Integer.parseInt(json.getString("app"));
                                CodeMoaref.MoarefiCountVideoShare = Integer.parseInt(json.getString("video"));

                            }
                            CodeMoaref.IsMoarefiCount = true;

                            //endregion
                            break;
                        case "MoarefiSetReward.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            res = new String(CryptoHelper.decrypt(result));

                            // Same flow as getMoarefiCount.php, filling the MoarefiSetReward
                            // counters.
                            if (res.contains("-1"))
                                CodeMoaref.moarefiSetRewardResult = "-1";
                            else {
                                CodeMoaref.moarefiSetRewardResult = "1";

                                Data = new String(CryptoHelper.decrypt(result));
                                Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                                json = new JSONObject(Data);

                                CodeMoaref.MoarefiSetReward = Integer.parseInt(json.getString("code"));
                                CodeMoaref.MoarefiSetRewardAppShare = Integer.parseInt(json.getString("app"));
                                CodeMoaref.MoarefiSetRewardVideoShare = Integer.parseInt(json.getString("video"));

                            }
                            CodeMoaref.IsMoarefiSetReward = true;

                            //endregion
                            break;
                        case "getMoarefiCountAll.php":
                            //region Result Handling
                            if (result.trim() == "") {
                                return HandleResult(0, "", -1);
                            }

                            res = new String(CryptoHelper.decrypt(result));

                            // Same flow again, filling the MoarefiCountAll counters.
                            if (res.contains("-1"))
                                CodeMoaref.moarefiCountAllResult = "-1";
                            else {
                                CodeMoaref.moarefiCountAllResult = "1";

                                Data = new String(CryptoHelper.decrypt(result));
                                Data = Data.substring(0, Data.lastIndexOf("}") + 1);

                                json = new JSONObject(Data);

                                CodeMoaref.MoarefiCountAll = Integer.parseInt(json.getString("code"));
                                CodeMoaref.MoarefiCountAllAppShare = Integer.parseInt(json.getString("app"));
                                CodeMoaref.MoarefiCountAllVideoShare = Integer.parseInt(json.getString("video"));

                            }
                            CodeMoaref.IsMoarefiCountAll = true;

                            //endregion
                            break;
                    }
            }

        } catch (Exception e) {
            // Exceptions not caught inside a case, such as a NumberFormatException, an index error
            // or an exception from CryptoHelper, end here. The nested tp 0 call sets the page's
            // failure values, but res keeps whatever value it had before the throw.
            HandleResult(0, "", -1);
        }

        return res;
    }

    /**
     * Parses a CheckPhone or CheckMail reply. cTaied maps -2 to "-2", -3 and -4 to "-3", and any
     * other number to "1", which also saves cTaied to act15.arp. The result goes to
     * login.LoginResult when isLogin is set and to register.RsgisterResult otherwise. A JSON error
     * returns the tp 0 result "none"; a non-number throws to HandleResult's outer catch.
     * starter.playerId is set to "none" on entry.
     */
    public String HandleRegisterCodeTaied(String Data) {
        starter.playerId = "none";
        JSONObject json = null;
        try {
            json = new JSONObject(Data);

            starter.CodeTaied = json.getString("cTaied");

            if (isLogin) {
                int ct = Integer.parseInt(starter.CodeTaied);
                if (ct == -2)
                    login.LoginResult = "-2";
                else if (ct == -3)
                    login.LoginResult = "-3";
                else if (ct == -4)
                    login.LoginResult = "-3";
                else {
                    login.LoginResult = "1";
                    starter.writeFile(starter.FolderPathDt, "act15.arp", starter.CodeTaied);
                }

                login.IsLogin = true;

            } else {
                int ct = Integer.parseInt(starter.CodeTaied);
                if (ct == -2)
                    register.RsgisterResult = "-2";
                else if (ct == -3)
                    register.RsgisterResult = "-3";
                else if (ct == -4)
                    register.RsgisterResult = "-3";
                else {
                    register.RsgisterResult = "1";
                    starter.writeFile(starter.FolderPathDt, "act15.arp", starter.CodeTaied);
                }
                register.IsRegister = true;
            }
        } catch (JSONException e) {
            return HandleResult(0, "", -1);
        }
        return Data;
    }

    /**
     * Parses a RegisterUser reply into the starter player fields. cTaied maps -2 to "-2", -3 and
     * -4 to "-3", and any other number to "1"; on "1" the identity files are written, with
     * md15.arp holding id+name+phone+email. register.withPass chooses whether
     * register.RsgisterResult or starter.CodeTaieResult receives the result, and IsGetCodeTaied is
     * set on both paths.
     */
    public String HandleRegister(String Data) {
        starter.playerId = "none";
        JSONObject json = null;
        try {
            json = new JSONObject(Data);

            starter.playerId = json.getString("pid");
            starter.playerName = json.getString("plname");
            starter.playerEmail = json.getString("plemail");
            starter.playerPhoneNo = json.getString("plphone");
            starter.CodeTaied = json.getString("cTaied");
            starter.playerUserName = json.getString("username");
            starter.codeMoaref = json.getString("code");

            if (register.withPass) {
                int ct = Integer.parseInt(starter.CodeTaied);
                if (ct == -2)
                    register.RsgisterResult = "-2";
                else if (ct == -3)
                    register.RsgisterResult = "-3";
                else if (ct == -4)
                    register.RsgisterResult = "-3";
                else {
                    register.RsgisterResult = "1";
                    starter.writeFile(starter.FolderPathDt, "pid15.arp", starter.playerId);
                    starter.writeFile(starter.FolderPathDt, "nm15.arp", starter.playerName);
                    starter.writeFile(starter.FolderPathDt, "em15.arp", starter.playerEmail);
                    starter.writeFile(starter.FolderPathDt, "ph15.arp", starter.playerPhoneNo);
                    starter.writeFile(starter.FolderPathDt, "ac15.arp", starter.CodeTaied);
                    starter.writeFile(starter.FolderPathDt, "un15.arp", starter.playerUserName);
                    starter.writeFile(starter.FolderPathDt, "codem15.arp", starter.codeMoaref);
                    starter.writeFile(starter.FolderPathDt, "md15.arp", starter.playerId + starter.playerName + starter.playerPhoneNo + starter.playerEmail);
                }
                register.IsRegister = true;
                starter.IsGetCodeTaied = true;

            } else {
                int ct = Integer.parseInt(starter.CodeTaied);
                if (ct == -2)
                    starter.CodeTaieResult = "-2";
                else if (ct == -3)
                    starter.CodeTaieResult = "-3";
                else if (ct == -4)
                    starter.CodeTaieResult = "-3";
                else {
                    starter.CodeTaieResult = "1";
                    starter.writeFile(starter.FolderPathDt, "pid15.arp", starter.playerId);
                    starter.writeFile(starter.FolderPathDt, "nm15.arp", starter.playerName);
                    starter.writeFile(starter.FolderPathDt, "em15.arp", starter.playerEmail);
                    starter.writeFile(starter.FolderPathDt, "ph15.arp", starter.playerPhoneNo);
                    starter.writeFile(starter.FolderPathDt, "ac15.arp", starter.CodeTaied);
                    starter.writeFile(starter.FolderPathDt, "un15.arp", starter.playerUserName);
                    starter.writeFile(starter.FolderPathDt, "codem15.arp", starter.codeMoaref);
                    starter.writeFile(starter.FolderPathDt, "md15.arp", starter.playerId + starter.playerName + starter.playerPhoneNo + starter.playerEmail);
                }
                starter.IsGetCodeTaied = true;
            }
        } catch (JSONException e) {
            return HandleResult(0, "", -1);
        }
        return Data;
    }

    /**
     * Parses a login reply into the starter player fields. Here -2 maps to "-3", while -3 and -4
     * map to "-2", the reverse of the register mapping; any other number means success and writes
     * the identity files. cTaied passes through parseInt and String.valueOf, so "007" is stored as
     * "7", and a non-number throws to HandleResult's outer catch.
     */
    public String HandleLogin(String Data) {
        starter.playerId = "none";
        JSONObject json = null;
        try {
            json = new JSONObject(Data);

            starter.playerId = json.getString("pid");
            starter.playerName = json.getString("plname");
            starter.playerEmail = json.getString("plemail");
            starter.playerPhoneNo = json.getString("plphone");
            starter.playerUserName = json.getString("plusername");
            starter.CodeTaied = String.valueOf(Integer.parseInt(json.getString("cTaied")));
            String codeMoarefs = json.getString("code");

            if (isLogin) {
                int ct = Integer.parseInt(starter.CodeTaied);
                if (ct == -2)
                    login.LoginResult = "-3";
                else if (ct == -3)
                    login.LoginResult = "-2";
                else if (ct == -4)
                    login.LoginResult = "-2";
                else {
                    login.LoginResult = "1";
                    // CreateFolders runs before the writes, which target starter.FolderPathDt.
                    starter.CreateFolders(AppContext);
                    starter.writeFile(starter.FolderPathDt, "pid15.arp", starter.playerId);
                    starter.writeFile(starter.FolderPathDt, "nm15.arp", starter.playerName);
                    starter.writeFile(starter.FolderPathDt, "em15.arp", starter.playerEmail);
                    starter.writeFile(starter.FolderPathDt, "ph15.arp", starter.playerPhoneNo);
                    starter.writeFile(starter.FolderPathDt, "ac15.arp", starter.CodeTaied);
                    starter.writeFile(starter.FolderPathDt, "un15.arp", starter.playerUserName);
                    starter.writeFile(starter.FolderPathDt, "codem15.arp", codeMoarefs);
                    starter.writeFile(starter.FolderPathDt, "md15.arp", starter.playerId + starter.playerName + starter.playerPhoneNo + starter.playerEmail);
                }

                login.IsLogin = true;

            } else {
                int ct = Integer.parseInt(starter.CodeTaied);
                if (ct == -2)
                    starter.CheckCodeTaiedResultLogin = "-3";
                else if (ct == -3)
                    starter.CheckCodeTaiedResultLogin = "-2";
                else if (ct == -4)
                    starter.CheckCodeTaiedResultLogin = "-2";
                else {
                    starter.CheckCodeTaiedResultLogin = "1";
                    // The code-check branch writes the same files as the login branch, plus
                    // act15.arp with the same cTaied value as ac15.arp.
                    starter.writeFile(starter.FolderPathDt, "pid15.arp", starter.playerId);
                    starter.writeFile(starter.FolderPathDt, "ac15.arp", starter.CodeTaied);
                    starter.writeFile(starter.FolderPathDt, "act15.arp", starter.CodeTaied);
                    starter.writeFile(starter.FolderPathDt, "nm15.arp", starter.playerName);
                    starter.writeFile(starter.FolderPathDt, "em15.arp", starter.playerEmail);
                    starter.writeFile(starter.FolderPathDt, "ph15.arp", starter.playerPhoneNo);
                    starter.writeFile(starter.FolderPathDt, "ac15.arp", starter.CodeTaied);
                    starter.writeFile(starter.FolderPathDt, "un15.arp", starter.playerUserName);
                    starter.writeFile(starter.FolderPathDt, "codem15.arp", codeMoarefs);
                    starter.writeFile(starter.FolderPathDt, "md15.arp", starter.playerId + starter.playerName + starter.playerPhoneNo + starter.playerEmail);
                }
                starter.IsCheckCodeTaiedLogin = true;
            }
        } catch (JSONException e) {
            return HandleResult(0, "", -1);
        }
        return Data;
    }


    /**
     * Runs on the UI thread with doInBackground's return value. By then HandleResult has already
     * written every outcome to the static fields.
     */
    @Override
    protected void onPostExecute(String result) {
    }

    /**
     * Builds "key=value" pairs joined by "&" in the order params.keys() yields, URL-encoding each
     * key and value as UTF-8. Example: {"a":"x y","b":"1"} gives "a=x+y&b=1". Values are converted
     * with toString(), so an empty JSONObject gives "".
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Runs after cancel() in place of onPostExecute and writes the same failure values as the tp 0
     * branch for the pages listed. For RegisterUser.php it sets only the starter pair, and pages
     * not listed, such as CheckMail.php or UploadAvatar.php, receive no values here.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        switch (PageName) {
            case "LoginUserWithUserPass.php":
                login.LoginResult = "-3";
                login.IsLogin = true;
                break;
            case "RegisterUser.php":
                starter.CodeTaieResult = "-4";
                starter.IsGetCodeTaied = true;
                break;
            case "CheckPhone.php":
                if (isLogin) {
                    login.LoginResult = "-4";
                    login.IsLogin = true;
                } else {
                    register.RsgisterResult = "-4";
                    register.IsRegister = true;
                }
                break;
            case "LogOut.php":
                register.LogOutResultv = "-2";
                register.IsLogOut = true;
                break;
            case "SetPhoneNoUser.php":
                edituserInfo.GetCodeTaiedSetPhoneNoResult = "-3";
                edituserInfo.IsGetCodeTaiedSetPhoneNo = true;
                break;

            case "getCodeTaied.php":
                starter.CodeTaiedResendResult = "-3";
                starter.IsGetCodeTaiedResend = true;
                break;
            case "ForgetPassAuth.php":
                ForgetPass.forgetPassAuthResult = "-3";
                ForgetPass.IsForgetPassAuth = true;
                break;
            case "GetPassWithPhone.php":
                ForgetPass.getPassWithPhoneResult = "-3";
                ForgetPass.IsGetPassWithPhone = true;
                break;
            case "GetPassWithMail.php":
                ForgetPass.getPassWithMailResult = "-3";
                ForgetPass.IsGetPassWithMail = true;
                break;
            case "SetPass.php":
                ForgetPass.setPassResult = "-3";
                ForgetPass.IsSetPass = true;
                break;
            case "LoginUser.php":
                if (isLogin) {
                    login.LoginResult = "-3";
                    login.IsLogin = true;
                } else {
                    starter.CheckCodeTaiedResultLogin = "-3";
                    starter.IsCheckCodeTaiedLogin = true;
                }
                break;
            case "GetDate.php":
                starter.curDate = "-2";
                starter.IsGetDate = true;
                break;
            case "GetTime.php":
                starter.curTime = "-2";
                starter.IsGetTime = true;
                break;
            case "ChangePass.php":
                starter.ChangePassResult = "-4";
                starter.IsChangePass = true;
                break;

            case "ChangeNickName.php":
                edituserInfo.ChangeNickNameResult = "-4";
                edituserInfo.IsChangeNickName = true;
                break;

            case "SetPhoneNo.php":
                edituserInfo.SetPhoneNoResult = "-4";
                edituserInfo.IsSetPhoneNo = true;
                break;

            case "ChangeUsername.php":
                edituserInfo.ChangeUsernameResult = "-4";
                edituserInfo.IsChangeUsername = true;
                break;
            case "GetLeagueData.php":
                starter.GetLeagueDataResult = "none";
                starter.IsGetLeagueData = true;
                break;
            case "GetJoinLeagueData.php":
                starter.IsGetJoinLeagueData = true;
                starter.IsGetJoinLeagueDataBeg = false;
                break;
            case "GetLeagueSavedData.php":
                starter.LeagueSavedDataResult = "none";
                starter.IsGetLeagueSavedData = true;
                starter.IsGetLeagueSavedDataBeg = false;
                break;
            case "SyncWebDataLeague.php":
                starter.IsSyncedLeague = false;
                starter.IsSyncedWebLeague = true;
                starter.SyncWebResult = "0";
                break;
            case "GetWebDataLeaderLeague.php":
                starter.IsLeaderLeagueCatched = false;
                starter.LeagueLeaderJsonText = "none";
                starter.IsLeaderLeagueCatchedDataRecieved = true;
                break;

            case "GetWebDataReward.php":
                starter.RewardJsonText = "none";
                starter.IsRewardCatched = false;
                starter.IsRewardCatchedDataRecieved = true;
                break;

            case "SetWebDataReward.php":
                starter.SetRewardRes = "0";
                starter.IsSetRewardCatchedDataRecieved = true;
                break;

            case "SyncWebData.php":
                starter.IsSynced = false;
                starter.IsSyncedWeb = true;
                starter.SyncResult();
                break;
            case "GetWebData.php":
                starter.GetLastData = "-1";
                starter.IsGetLastData = false;
                break;
            case "GetWebMyDataLeader.php":
                starter.IsMyLeaderCatched = false;
                starter.MyLeaderData = "none";
                starter.IsMyLeaderCatchedDataRecieved = true;
                starter.MyLeaderResult();
                break;
            case "GetWebDataLeader.php":
                starter.IsLeaderCatched = false;
                starter.LeaderData = "none";
                starter.IsLeaderCatchedDataRecieved = true;
                starter.LeaderResult();
                break;
            case "CodeMoarefUser.php":

                CodeMoaref.CodeMoarefResult = "-4";
                CodeMoaref.IsCodeMoaref = true;

                break;
            case "getMoarefiCount.php":
                CodeMoaref.moarefiCountResult = "-1";
                CodeMoaref.IsMoarefiCount = true;

                break;
            case "MoarefiSetReward.php":
                CodeMoaref.moarefiSetRewardResult = "-1";
                CodeMoaref.IsMoarefiSetReward = true;
                break;

            case "getMoarefiCountAll.php":
                CodeMoaref.moarefiCountAllResult = "-1";
                CodeMoaref.IsMoarefiCountAll = true;
                break;
        }

    }
}
