/*
 * Backend replacement (see PlatesServer), part 2: plates, uploads, photos and videos (api.md §3, §5, §6).
 */
package plates.server;

final class Plates {
    private Plates() {
    }

    static void register() {
    }
}
