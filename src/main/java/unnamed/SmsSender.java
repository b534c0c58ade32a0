package unnamed;

import javax.wireless.messaging.MessageConnection;

public final class SmsSender {

    public String url;

    public MessageConnection connection;

    public SmsSender(String number) {
        StringBuffer sb = new StringBuffer("sms://");
        sb.append(number);
        url = sb.toString();
    }

    public SmsSender() {}
}
