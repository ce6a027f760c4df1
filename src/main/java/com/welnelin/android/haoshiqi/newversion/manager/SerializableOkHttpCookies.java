/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization. writeObject writes nine values
 * in a fixed order, and readObject reads them back in that same order to rebuild a Cookie, so the
 * two methods must always change together. Callers should read the result through getCookies.
 */
package com.welnelin.android.haoshiqi.newversion.manager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    /**
     * Set only by the constructor; being transient, it is null on a deserialized instance.
     */
    public transient final Cookie cookies;
    public transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * The persistent flag is read only to keep the stream aligned. hostOnly selects hostOnlyDomain
     * or domain, so host-only matching survives the round trip.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        String name = (String) ois.readObject();
        String value = (String) ois.readObject();
        long expires = ois.readLong();
        String domain = (String) ois.readObject();
        String path = (String) ois.readObject();
        boolean secure = ois.readBoolean();
        boolean httpOnly = ois.readBoolean();
        boolean hostOnly = ois.readBoolean();
        // persistent flag, not restored
        ois.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expires);
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeObject(this.cookies.name());
        oos.writeObject(this.cookies.value());
        oos.writeLong(this.cookies.expiresAt());
        oos.writeObject(this.cookies.domain());
        oos.writeObject(this.cookies.path());
        oos.writeBoolean(this.cookies.secure());
        oos.writeBoolean(this.cookies.httpOnly());
        oos.writeBoolean(this.cookies.hostOnly());
        oos.writeBoolean(this.cookies.persistent());
    }

    /**
     * Returns the rebuilt cookie after deserialization, otherwise the one passed to the
     * constructor.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }
}
