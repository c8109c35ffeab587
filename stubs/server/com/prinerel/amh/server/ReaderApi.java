// Stand-in endpoints for the card-reader screen (NewGDActivity): binding a reader's SN to the user and
// the reader's sign-in, which hand out its keys encrypted for the reader. Data: "reader" in backend-data.json.
package com.prinerel.amh.server;

import static com.prinerel.amh.reader.CardReaderStandin.tdes;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hex;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hexOf;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

import javax.crypto.Cipher;

final class ReaderApi {

    private ReaderApi() {
    }

    static void register(BackendStandin s) {
        share(s, "/v1/posChannel/bindSn", r -> bind(s, r));
        share(s, "/v1/posChannel/signSn", r -> sign(s, r));
    }

    /** The ME30 screens use these paths too, for the readers of the POS and payment areas: a reader of this key
     *  centre (store.reader) is answered here, any other goes on to them. */
    private static void share(BackendStandin s, String path, Function<BackendStandin.Req, JsonElement> own) {
        Function<BackendStandin.Req, JsonElement> others = s.handler(path);
        s.on(path, r -> {
            for (JsonElement e : s.store.getAsJsonObject("reader").getAsJsonArray("terminals")) {
                if (e.getAsJsonObject().get("procSn").getAsString().equals(BackendStandin.text(r, "procSn"))) {
                    return own.apply(r);
                }
            }
            return others != null ? others.apply(r) : own.apply(r);
        });
    }

    /** A reader known to the key centre, by its SN. */
    private static JsonObject terminal(BackendStandin s, String sn) {
        for (JsonElement e : s.store.getAsJsonObject("reader").getAsJsonArray("terminals")) {
            if (e.getAsJsonObject().get("procSn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStandin.Refusal("2001", "机具不存在");
    }

    /** Binds the reader to the user and answers its master key under the reader's transport key. */
    private static JsonElement bind(BackendStandin s, BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonObject t = terminal(s, BackendStandin.text(r, "procSn"));
        String owner = user.get("saruLruid").getAsString();
        if (t.has("saruLruid") && !t.get("saruLruid").getAsString().equals(owner)) {
            throw new BackendStandin.Refusal("2002", "该机具已被其他用户绑定");
        }
        t.addProperty("saruLruid", owner);
        t.addProperty("procName", BackendStandin.text(r, "procName"));
        byte[] tmk = hex(t.get("tmk").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("masterKey", hexOf(tdes(Cipher.ENCRYPT_MODE, hex(t.get("tek").getAsString()), tmk)));
        out.addProperty("masterKeyCv", hexOf(tdes(Cipher.ENCRYPT_MODE, tmk, new byte[8])));
        return out;
    }

    /** Signs the bound reader in: fresh PIN and track keys, each under the master key with its check value. */
    private static JsonElement sign(BackendStandin s, BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonObject t = terminal(s, BackendStandin.text(r, "procSn"));
        if (!t.has("saruLruid") || !t.get("saruLruid").getAsString().equals(user.get("saruLruid").getAsString())) {
            throw new BackendStandin.Refusal("2003", "机具未绑定");
        }
        byte[] tmk = hex(t.get("tmk").getAsString());
        JsonObject out = new JsonObject();
        for (String name : new String[]{"pinKey", "trackDataKey"}) {
            byte[] key = new byte[16];
            s.random.nextBytes(key);
            t.addProperty(name, hexOf(key));
            out.addProperty(name, hexOf(tdes(Cipher.ENCRYPT_MODE, tmk, key)));
            out.addProperty(name + "Cv", hexOf(tdes(Cipher.ENCRYPT_MODE, key, new byte[8])));
        }
        t.addProperty("signIns", t.has("signIns") ? t.get("signIns").getAsInt() + 1 : 1);
        return out;
    }
}
