/*
 * Immutable account record whose display name is resolved once, in the constructor, by a blocking
 * call to fetchName, so building one belongs off the main thread. fetchName skips the network for
 * empty or demo credentials. Otherwise it requires the fetched page to contain a fixed marker and
 * reads the name from the row whose text holds a fixed label.
 */
package etd.auth;

import android.content.Context;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public final class EtdAccount {

    public final String login;
    public final String password;
    public final String name;

    /**
     * fetchName may throw. Any failure falls back to login, or to the fixed default name when
     * login is empty.
     */
    public EtdAccount(Context context, String login, String password) {
        this.login = login;
        this.password = password;
        String fetchedName;
        try {
            fetchedName = fetchName(context);
        } catch (Exception e) {
            Log.e("ETDAccount", e.toString());
            fetchedName = login.isEmpty() ? "\u0423\u0447\u0435\u043d\u0438\u043a" : login;
        }
        name = fetchedName;
    }

    /**
     * An empty login or password returns the default name without a request. The page must contain
     * the expected marker, and the name is the second cell of the first matching table row.
     */
    public final String fetchName(Context context) throws Exception {
        String login = this.login;
        if (!login.isEmpty()) {
            String password = this.password;
            if (!password.isEmpty()) {
                // Demo credentials never reach the network.
                if (login.equals("mockAPI") && password.equals("mockAPI")) {
                    return "Student";
                }
                // Uses the session cookie WebFetcher already has; this call does not sign in with
                // login and password, and true keeps a copy of the page.
                String page = new WebFetcher(context).fetch("https://edu.tatar.ru", true);
                if (page == null || page.isEmpty()
                        || !page.contains("\u041b\u0438\u0447\u043d\u044b\u0439 \u043a\u0430\u0431\u0438\u043d\u0435\u0442")) {
                    throw new Exception();
                }
                // Example: a row whose cells are a label and a value returns the value; a row with
                // one cell makes get(1) throw IndexOutOfBoundsException, which the constructor
                // catches.
                for (Element row : Jsoup.parse(page).select(".tableEx tr")) {
                    if (row.text().contains("\u0418\u043c\u044f")) {
                        String value = row.select("td").get(1).text();
                        if (value == null || value.isEmpty()) {
                            throw new Exception();
                        }
                        return value;
                    }
                }
                // No matching row means no name on the page, which the constructor turns into its
                // fallback.
                throw new Exception();
            }
        }
        // Reached when login or password is empty.
        return "\u0423\u0447\u0435\u043d\u0438\u043a";
    }
}
