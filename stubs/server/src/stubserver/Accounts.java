// Part of the stand-in server (see StubServer): the user accounts, seeded from accounts.json and
// kept in memory. A login issues a token that names the account on every later call.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Accounts {

    public static class Account {
        public String telephone;
        public String password;
        public String name;
        public String idcard;
        public String face = "";
        public String usercode;
        public String status = "1";
        public String uguid;
        public String wxKey = "";
        public String token;
        /** The usercode of the account that added this patient (AddRelateUser), or null for an account of its own. */
        public String owner;
        /** The advice this user sent (AddNavAdvise): {"advise","telephone"}. */
        public final List<JSONObject> advices = new ArrayList<>();

        /** The user as login's OtherInfo and registration's RstData give it. */
        public JSONObject toJson() throws Exception {
            return new JSONObject().put("name", name).put("idcard", idcard).put("face", face)
                    .put("telephone", telephone).put("usercode", usercode).put("status", status).put("uguid", uguid);
        }
    }

    private final List<Account> accounts = new ArrayList<>();

    Accounts() {
        try {
            JSONArray seed = Json.data("accounts.json").getJSONArray("accounts");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject row = seed.getJSONObject(i);
                Account account = new Account();
                account.telephone = row.getString("telephone");
                account.password = row.getString("password");
                account.name = row.getString("name");
                account.idcard = row.getString("idcard");
                account.usercode = row.getString("usercode");
                account.uguid = row.getString("uguid");
                account.owner = row.optString("owner", null);
                add(account);
            }
        } catch (Exception e) {
            throw new IllegalStateException("accounts.json", e);
        }
    }

    public synchronized void add(Account account) {
        if (account.usercode == null) {
            account.usercode = "U" + (1000 + accounts.size());
        }
        if (account.uguid == null) {
            account.uguid = UUID.randomUUID().toString();
        }
        accounts.add(account);
    }

    public synchronized Account byPhone(String telephone) {
        for (Account account : accounts) {
            if (account.telephone.equals(telephone)) {
                return account;
            }
        }
        return null;
    }

    /** The account that signs in with telephone: one of its own, not a patient someone added; or null. */
    public synchronized Account signInAccount(String telephone) {
        for (Account account : accounts) {
            if (account.owner == null && !telephone.isEmpty() && account.telephone.equals(telephone)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byUsercode(String usercode) {
        for (Account account : accounts) {
            if (account.usercode.equals(usercode)) {
                return account;
            }
        }
        return null;
    }

    /** The patients of account's family: the owning account first, then those it added. */
    public synchronized List<Account> family(Account account) {
        Account root = account.owner == null ? account : byUsercode(account.owner);
        List<Account> list = new ArrayList<>();
        list.add(root);
        for (Account other : accounts) {
            if (root.usercode.equals(other.owner)) {
                list.add(other);
            }
        }
        return list;
    }

    public synchronized Account byToken(String token) {
        for (Account account : accounts) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** Gives the account a new token and returns it. */
    public synchronized String issueToken(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }
}
