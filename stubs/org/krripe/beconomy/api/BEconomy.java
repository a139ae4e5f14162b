// Stand-in for the BEconomy mod's API facade (org.krripe.beconomy.api.BEconomy): the one object
// that economy/MotorEconomia and economy/SaldoCacheado reach by reflection.
package org.krripe.beconomy.api;

public final class BEconomy {
    public static final BEconomy INSTANCE = new BEconomy();

    private final BEconomyAPI api = new BEconomyAPI();

    public BEconomyAPI getAPI() { return api; }
}
