/*
 * Backend replacement (see PlatesServer), part 1: accounts and people (api.md §2, §9).
 */
package plates.server;

final class Accounts {
    private Accounts() {
    }

    static void register() {
    }
}
