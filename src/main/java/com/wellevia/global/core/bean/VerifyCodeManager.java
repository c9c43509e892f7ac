/*
 * Tracks when email and SMS verification codes were last sent, and the phone number of the last
 * SMS, to decide whether another send is allowed. Callers record each send through the setters and
 * ask a check method before the next one. Each check subtracts the stored stamp from
 * System.nanoTime(), so stamps must come from System.nanoTime().
 */
package com.wellevia.global.core.bean;

import android.text.TextUtils;

public class VerifyCodeManager {
    /**
     * 上一次发送邮箱验证码的时间戳
     */
    private long emailSendTimeStamp;
    /**
     * 上一次发送短信验证码的时间戳
     */
    private long smsSendTimeStamp;

    /**
     * 上一次请求验证码的手机号
     */
    private String lastPhoneNumber;

    public long getEmailSendTimeStamp() {
        return emailSendTimeStamp;
    }

    public void setEmailSendTimeStamp(long emailSendTimeStamp) {
        this.emailSendTimeStamp = emailSendTimeStamp;
    }

    public long getSmsSendTimeStamp() {
        return smsSendTimeStamp;
    }

    public void setSmsSendTimeStamp(long smsSendTimeStamp) {
        this.smsSendTimeStamp = smsSendTimeStamp;
    }

    /**
     * Stores the stamp and the phone number together, so the SMS check compares later requests
     * against this number.
     */
    public void setSmsSendTimeStamp(long smsSendTimeStamp,String phoneNumber){
        this.smsSendTimeStamp = smsSendTimeStamp;
        this.lastPhoneNumber = phoneNumber;
    }

    public String getLastPhoneNumber() {
        return lastPhoneNumber;
    }

    public void setLastPhoneNumber(String lastPhoneNumber) {
        this.lastPhoneNumber = lastPhoneNumber;
    }

    /**
     * Dividing the nanosecond difference by 1,000,000 gives milliseconds. With a stamp taken 30 s
     * ago, 30000 >= 60000 is false, so the send is refused.
     */
    public boolean checkMaxInterValEmailVc(long maxInterVal){
       return  (System.nanoTime() - emailSendTimeStamp ) / 1000000 >= maxInterVal;
    }

    /**
     * An empty, null or different phone number always passes. Only a repeat request for
     * lastPhoneNumber is timed.
     */
    public boolean checkMaxInterValSms(long maxInterVal,String phoneNumber){
        if(TextUtils.isEmpty(phoneNumber) || !phoneNumber.equals(lastPhoneNumber)){
            return true;
        }
        return  (System.nanoTime() - smsSendTimeStamp ) / 1000000 >= maxInterVal;
    }

    /**
     * The default interval is 60*1000 = 60000 ms, which is one minute.
     */
    public boolean checkMaxInterValSms(String phoneNumber){
        return  checkMaxInterValSms(60*1000,phoneNumber);
    }

    public boolean checkMaxInterValEmailVc(){
        return  checkMaxInterValEmailVc(60*1000);
    }

    @Override
    public String toString() {
        return "VerifyCodeManager{" +
                "emailSendTimeStamp=" + emailSendTimeStamp +
                ", smsSendTimeStamp=" + smsSendTimeStamp +
                ", lastPhoneNumber='" + lastPhoneNumber + '\'' +
                '}';
    }
}
