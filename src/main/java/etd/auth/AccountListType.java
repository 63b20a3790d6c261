package etd.auth;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the full List<EtdAccount> type for Gson, which erasure would otherwise drop.
 */
public final class AccountListType extends TypeToken<List<EtdAccount>> {}
