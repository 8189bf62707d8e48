/*
 * Adds an optional captcha step and login-page data (licence warnings, portal address, logo
 * settings) to the base login bean. The constructor reads the captcha options. When all three are
 * set and MD5 is available, it computes a session hash and two server signatures, which the page
 * reads through getters. On submit, doLogin runs the inherited browser and credential checks. If
 * checkCaptcha is still true, it then verifies the posted answer locally and against the captcha
 * server before calling reallyDoLogin. The licence, portal and logo getters compute their values
 * on first use and keep them for the life of this request-scoped bean.
 */
package ru.welvatec.backing;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.util.Scanner;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.replib.PbMoneyFormat;
import ru.welvatec.servlet.LogoServlet;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system.PbSystemException;

@ManagedBean
@RequestScoped
public class Login02MB extends LoginMB {
    
    private String keyCaptchaUserId;
    private String keyCaptchaPrivateKey;
    private String keyCaptchaSessionId;
    private String keyCaptchaServerSign;
    private String keyCaptchaServerSign2;
    private MessageDigest messageDigest;
    /**
     * Posted back by the page and read only by checkCaptcha, which splits it into fields.
     */
    private String keyCaptchaAnswer;
    /**
     * Starts true. The constructor turns it off when MD5 is missing or any captcha option is empty
     * or absent, and doLogin skips the captcha check whenever it is false.
     */
    private Boolean checkCaptcha = true;
    private static final String DEFAULT_CAPTCHA_WIDTH = "450";
    /** The host of the KeyCAPTCHA service (general option KeyCaptchaHost). */
    private String keyCaptchaHost;
    private String webPortalAddress;
    private String logoFile;
    private String logoFileAlt;
    private String logoFavicon;
    
    /**
     * Holds only what getCheckLicense or getIsLicenseSoonExpiration last wrote, so it stays null
     * until one of them sets it in this request.
     */
    private String licenseLabel;
    /**
     * Null until getCheckLicense first runs; after that it holds the cached result.
     */
    private Boolean checkLicense;

    public Login02MB() {
        super();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            checkCaptcha = false;
        }
        try {
            keyCaptchaUserId = ejbGlossaryController.obtainGeneralOptionVal("KeyCaptchaUserId");
            keyCaptchaPrivateKey = ejbGlossaryController.obtainGeneralOptionVal("KeyCaptchaPrivateKey");
            keyCaptchaHost = ejbGlossaryController.obtainGeneralOptionVal("KeyCaptchaHost");
            if (keyCaptchaUserId == null || keyCaptchaUserId.equals("")
                || keyCaptchaPrivateKey == null || keyCaptchaPrivateKey.equals("")
                || keyCaptchaHost == null || keyCaptchaHost.trim().equals("")) {
                checkCaptcha = false;
            }
        } catch (Exception e) {
            // Only a missing option disables the captcha. The root cause's exact class is
            // compared, so any other failure, including a subclass of ItemNotExistException,
            // leaves the constructor.
            if (!ItemNotExistException.class.equals(PbUtils.obtainCause(e).getClass())) {
                throw e;
            } else {
                e.printStackTrace();
                checkCaptcha = false;
            }
        }
        if (checkCaptcha) {
            // getSession(false) returns only an existing session, which LoginMB's constructor has
            // already created. The page only ever sees the id's MD5 hex, never the id itself.
            String sessionId = ((HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false)).getId();
            keyCaptchaSessionId = md5(sessionId);
            HttpServletRequest request = ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest());
            // The header is used as sent, even if it holds several addresses; the socket peer
            // address is the fallback when it is absent.
            String visitorIp = request.getHeader("X-FORWARDED-FOR");
            if (visitorIp == null) {
                visitorIp = request.getRemoteAddr();
            }
            // The first signature covers session hash, visitor address and private key. The second
            // leaves out the address. Both are MD5 hex strings.
            String tmpServerSign = keyCaptchaSessionId + visitorIp + keyCaptchaPrivateKey;
            keyCaptchaServerSign = md5(tmpServerSign);
            String tmpServerSign2 = keyCaptchaSessionId + keyCaptchaPrivateKey;
            keyCaptchaServerSign2 = md5(tmpServerSign2);
        } else {
            checkCaptcha = false;
        }
    }
    
    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes of text. The shared digest is
     * reset first, so input from an earlier call cannot mix into this one.
     */
    private String md5(String text) {
        messageDigest.reset();
        messageDigest.update(text.getBytes(Charset.forName("UTF8")));
        byte[] resultByte = messageDigest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < resultByte.length; ++i) {
          // OR-ing 0x100 forces three hex digits so substring(1,3) keeps the leading zero: byte
          // 0x0A becomes 0x10A, "10a", then "0a"; byte -1 becomes 0x1FF, giving "ff".
          sb.append(Integer.toHexString((resultByte[i] & 0xFF) | 0x100).substring(1,3));
        }
        return sb.toString();
    }

    /**
     * The local checks run first, so the captcha server is contacted only for a filled-in form
     * from an accepted browser. Each failing step has already queued its message, and null keeps
     * the user on the page.
     */
    @Override
    public String doLogin() {
        if (!checkIE()) {
            return null;
        }
        if (!checkCredentials()) {
            return null;
        }
        if (checkCaptcha && !checkCaptcha()) {
            return null;
        }
        return reallyDoLogin();
    }
    
    /**
     * Read this only after getCheckLicense or getIsLicenseSoonExpiration has been called in the
     * same request.
     */
    public String getLicenseLabel() {
        return licenseLabel;
    }

    /**
     * Field 0 of the answer must equal md5("accept" + field 1 + private key + field 2). Field 2 is
     * then fetched as a URL, and its body must be exactly "1". Every failure queues an error
     * message and returns false without clearing the password.
     */
    private Boolean checkCaptcha() {
        FacesContext ctx = FacesContext.getCurrentInstance();
        // Both '|' and ',' act as separators. Limit -1 keeps trailing empty fields, so "a|b,"
        // yields three fields with an empty third.
        String[] keyCaptchaAnswerArray = keyCaptchaAnswer == null ? new String[0] : keyCaptchaAnswer.replace("|", ",").split(",", -1);
        // The hash is computed only when there are at least three fields, so the indexes below
        // stay in range.
        String accept = keyCaptchaAnswerArray.length < 3 ? null : md5("accept" + keyCaptchaAnswerArray[1] + keyCaptchaPrivateKey + keyCaptchaAnswerArray[2]);
        if (keyCaptchaAnswerArray.length < 3 || !keyCaptchaAnswerArray[0].equals(accept)) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                "Ошибка капчи:",
                                                "Некорректный ответ от сервера KeyCAPTCHA");
            ctx.addMessage(null, msg);
            return false;
        }
        Integer code;
        InputStream responseStream;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(keyCaptchaAnswerArray[2]).openConnection();
            con.setRequestMethod("GET");
            // For 4xx and 5xx statuses getInputStream throws, so those end in the connection-error
            // branch. The status check below sees the remaining non-200 codes.
            code = con.getResponseCode();
            responseStream = con.getInputStream();
        } catch (IOException e) {
            if (con != null) {
                con.disconnect();
            }
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                "Ошибка капчи:",
                                                "Не удалось соединиться с сервером KeyCAPTCHA для проверки ответа. Ошибка: " + e.getMessage());
            ctx.addMessage(null, msg);
            return false;
        }
        if (!code.equals(200)) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                "Ошибка капчи:",
                                                "Ошибка соединения с сервером KeyCAPTCHA. Код: " + code);
            con.disconnect();
            ctx.addMessage(null, msg);
            return false;
        }
        // With the \A delimiter, next() returns the whole body as one token. An empty body gives
        // "", and a body of "1\n" also fails the exact comparison below.
        Scanner scanner = new java.util.Scanner(responseStream).useDelimiter("\\A");
        String check = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        con.disconnect();
        if (!check.equals("1")) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                "Ошибка капчи:",
                                                "Капча не прошла проверку на сервере KeyCAPTCHA");
            ctx.addMessage(null, msg);
            return false;
        }
        return true;
    }

    public String getKeyCaptchaUserId() {
        return keyCaptchaUserId;
    }

    public String getKeyCaptchaSessionId() {
        return keyCaptchaSessionId;
    }

    public String getKeyCaptchaServerSign() {
        return keyCaptchaServerSign;
    }

    public String getKeyCaptchaServerSign2() {
        return keyCaptchaServerSign2;
    }

    public void setKeyCaptchaAnswer(String keyCaptchaAnswer) {
        this.keyCaptchaAnswer = keyCaptchaAnswer;
    }

    public String getKeyCaptchaAnswer() {
        return keyCaptchaAnswer;
    }

    public void setCheckCaptcha(Boolean checkCaptcha) {
        this.checkCaptcha = checkCaptcha;
    }

    public Boolean getCheckCaptcha() {
        return checkCaptcha;
    }
    
    
    /**
     * Runs the licence check once per bean. Any Throwable counts as invalid and sets the warning
     * label, but a log entry is written only when the root cause is a PbSystemException.
     */
    public Boolean getCheckLicense(){
        if (checkLicense == null){
            try{
                PbApplicationContext.getCurrent().checkLicense();
                checkLicense = true;
            }
            catch(java.lang.Throwable e){
                checkLicense = false;
                licenseLabel = "Внимание!!! Лицензия не действительна. Обратитесь к администратору.";
                Throwable cause = BusinessLogicException.obtainCause(e);
                if (cause instanceof PbSystemException)
                    logger.severe("Лицензия не действительна. " + e.getMessage());
            }
        }
        return checkLicense;
    }
    
    /**
     * Returns the PbUtils.diffDates value while the expiry date is still ahead, otherwise 0.
     */
    private Long obtainLicenseDaysLeft(){
        Date licExpDate = ejbPbMainSingleton.obtainLicenseExpDate();
        Date now = PbUtils.obtainCurrentDate();
        if (licExpDate.after(now))
            return PbUtils.diffDates(licExpDate, now);
        else
            return 0l;
    }
    
    /**
     * Checked only while the licence is valid. Below 30 days it overwrites licenseLabel with the
     * count plus a word form picked by currencyInWordsSimple, so calling it changes what
     * getLicenseLabel returns afterwards.
     */
    public Boolean getIsLicenseSoonExpiration(){
        if (getCheckLicense()){
            Long daysLeft = obtainLicenseDaysLeft();
            if (daysLeft < 30l){
                licenseLabel = "Срок действия лицензии истекает через " + daysLeft + " " + 
                        PbMoneyFormat.currencyInWordsSimple(daysLeft.intValue(), "дней", "день", "дня", "дней") +
                        ". Обратитесь к администратору.";
                return true;
            }
        }
        return false;
    }

    /**
     * Null doubles as "not loaded", so an option that comes back null is fetched again on every
     * call. The logo getters below cache the same way.
     */
    public String getWebPortalAddress() {
        if (webPortalAddress == null) {
            webPortalAddress = ejbGlossaryController.obtainGeneralOptionVal("LogoWeb");
        }
        return webPortalAddress;
    }

    public String getLogoFile() {
        if (logoFile == null) {
            logoFile = LogoServlet.obtainUrlLogo();
        }
        return logoFile;
    }

    public String getLogoFavicon() {
        if (logoFavicon == null) {
            logoFavicon = LogoServlet.obtainUrlFavicon();
        }
        return logoFavicon;
    }

    public String getLogoFileAlt() {
        if (logoFileAlt == null) {
            logoFileAlt = ejbGlossaryController.obtainGeneralOptionVal("LogoFileAlt");
        }
        return logoFileAlt;
    }

    /**
     * The scheme follows the current request, so secure pages load the script over https;
     * surrounding spaces in the host option are dropped.
     */
    public String obtainKeyCaptchaScriptSrc() {
        FacesContext ctx = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) ctx.getExternalContext().getRequest();
        // The KeyCAPTCHA host is the general option KeyCaptchaHost (the captcha is off while it is not set).
        return (request.isSecure() ? "https://" : "http://") + keyCaptchaHost.trim() + "/swfs/cap.js";
    }

    /**
     * Returns the option untrimmed, falling back to 450 when it is empty or absent. Other failures
     * are rethrown by the same exact-class test as in the constructor.
     */
    public String obtainKeyCaptchaWidth() {
        String ret;
        try {
            ret = ejbGlossaryController.obtainGeneralOptionVal("KeyCaptchaWidth");
            if (ret == null || ret.equals("")) {
                ret = DEFAULT_CAPTCHA_WIDTH;
            }
        } catch (Exception e) {
            if (!ItemNotExistException.class.equals(PbUtils.obtainCause(e).getClass())) {
                throw e;
            } else {
                ret = DEFAULT_CAPTCHA_WIDTH;
            }
        }
        return ret;
    }
}
