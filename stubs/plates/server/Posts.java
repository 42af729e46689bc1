/*
 * Backend replacement (see PlatesServer), part 3: feed, posts, comments, likes, notifications, discover (api.md §4, §7, §8).
 */
package plates.server;

final class Posts {
    private Posts() {
    }

    static void register() {
    }
}
