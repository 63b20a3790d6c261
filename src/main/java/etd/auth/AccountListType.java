package etd.auth;

import java.util.List;

import jsontypes.TypeReference;

/**
 * Captures the full List<Account> type for JsonMapper, which erasure would otherwise drop.
 */
public final class AccountListType extends TypeReference<List<Account>> {}
