// Stand-in for the maker's backend (not the real service): one request as a route sees it.
package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Call {
    public final String path;
    /** JSON body, or form fields as strings, or {} when empty. */
    public final JsonObject body;
    /** The signed-in user; null only on sign-in and unauthenticated routes. */
    public final Session session;
    /** Files of a multipart body, saved by the server. */
    public final List<File> files;

    Call(String path, JsonObject body, Session session, List<File> files) {
        this.path = path;
        this.body = body;
        this.session = session;
        this.files = files == null ? new ArrayList<File>() : files;
    }

    /** body.data if it is an object, else body. */
    public JsonObject data() {
        if (body.has("data") && body.get("data").isJsonObject()) {
            return body.getAsJsonObject("data");
        }
        return body;
    }

    /** An answer that a route shapes whole itself (no envelope added). */
    public static final class Raw {
        public final JsonObject whole;

        public Raw(JsonObject whole) {
            this.whole = whole;
        }
    }

    public static final class Session {
        public final String token, userId, storeId, userName, nickName;

        public Session(String token, String userId, String storeId, String userName, String nickName) {
            this.token = token;
            this.userId = userId;
            this.storeId = storeId;
            this.userName = userName;
            this.nickName = nickName;
        }
    }
}
