/*
 * Checks a login and password and saves the resulting session cookie through FileStorage. It does
 * this either through a demo shortcut or by authenticating with WebFetcher and inspecting the
 * returned page. login() reports only a boolean: failures are logged, not thrown.
 */
package etd.auth;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;

import storage.FileStorage;
import tree.TreeDefaults;
import tree.TreeSource;
import tree.TreeState;

/**
 * The fields are typed Object. login() casts them to Context and String, so it needs the
 * three-argument constructor.
 */
public final class AuthModel {

    public final Object login;
    public final Serializable password;
    public final Object context;

    public AuthModel(TreeSource source) {
        this.login = source;
        context = TreeDefaults.DEFAULT;
        password = new TreeState();
    }

    public AuthModel(Context context, String login, String password) {
        this.login = login;
        this.password = password;
        this.context = context;
    }

    public final boolean login() {
        // These casts sit outside any try, so an instance whose fields are not a Context and
        // Strings throws ClassCastException from login() instead of returning false.
        Context context = (Context) this.context;
        FileStorage storage = new FileStorage(context);
        Object login = this.login;
        boolean mockLogin = ((String) login).equals("mockAPI");
        Serializable password = this.password;
        // Demo credentials store a placeholder cookie instead of signing in.
        if (mockLogin && ((String) password).equals("mockAPI")) {
            try {
                storage.write("accounts/tempcookie.etd", "mock");
                // Sleeps one second on the calling thread before reporting success.
                Thread.sleep(1000L);
            } catch (Exception e) {
                Log.e("ETDAuthModel", e.toString());
            }
            return true;
        }
        WebFetcher client = new WebFetcher(context);
        try {
            String cookie = WebFetcher.authenticate((String) login, (String) password);
            WebFetcher.applyCookie(cookie);
            // The cookie is saved before the page is checked, so it stays on disk even when
            // login() then returns false.
            storage.write("accounts/tempcookie.etd", cookie);
            String page = client.fetch("https://edu.tatar.ru/", false);
            // Success needs one fixed text to be present in the page and another to be absent from
            // its lowercased copy. Any exception above is logged and yields false.
            if (page.contains("\u041b\u0438\u0447\u043d\u044b\u0439 \u043a\u0430\u0431\u0438\u043d\u0435\u0442")
                    && !page.toLowerCase()
                    .contains("\u043d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043b\u043e\u0433\u0438\u043d \u0438\u043b\u0438 \u043f\u0430\u0440\u043e\u043b\u044c")) {
                return true;
            }
        } catch (Exception e) {
            Log.e("ETDAuthModel", e.toString());
        }
        return false;
    }
}
