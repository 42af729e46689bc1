/*
 * Tests the discover screen and the two-tab search screen against the in-memory server data in Db.
 * Each test seeds users and plates through inherited helpers, launches a screen, and polls with
 * waitFor until an adapter reaches the expected count. It then lays the list out by hand so that
 * its row views exist, and clicks rows to check which activity follows and with which "id" extra.
 * The local plate overload adds a category to the inherited two-argument plate, because discover
 * and the category screens group plates by it. Picture checks are handed to
 * PostJobsTest.latePicturesAreDropped, with a colour worked out from each row's name.
 */
package com.example.skmishra.plates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Activities.SingleCategoryPlates;
import com.example.skmishra.plates.Activities.categories;
import com.example.skmishra.plates.Activities.premier_plates;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Activities.search;
import com.example.skmishra.plates.Activities.searchDiscover;
import com.telviro.R;

import org.junit.Test;

import plates.server.Db;

/** Discover and search. */
public class SearchJobsTest extends AppTest {

    @Test
    public void discoverShowsCategoriesAndTheirPlates() throws Exception {
        // Two plates go under Food, one under Travel and one under an empty category, so discover
        // should build exactly two category rows.
        signIn("ann");
        Db.User bob = user("bob");
        plate(bob, "Pasta", "Food");
        plate(bob, "Bread", "Food");
        plate(bob, "Alps", "Travel");
        plate(bob, "Diary", "");

        searchDiscover discover = launch(searchDiscover.class, new Intent());
        RecyclerView categories = discover.findViewById(R.id.recyclerView);
        // The count of two means the plate with an empty category forms no row of its own.
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without this step.
        layout(categories);
        // Each category row holds a nested list of its plates; Food is expected first, with its
        // two plates.
        RecyclerView food = categories.getChildAt(0).findViewById(R.id.recyclerViewNested);
        assertEquals("Food", ((TextView) categories.getChildAt(0).findViewById(R.id.categoryHeader)).getText().toString());
        assertEquals(2, food.getAdapter().getItemCount());
        screenshot(discover, "discover");

        // The nested list needs its own layout pass before its second child exists.
        layout(food);
        food.getChildAt(1).findViewById(R.id.backgroundImage).performClick();
        // Clicking the second Food card opens plates_singleton, and the plate's id arrives as a
        // string extra; it is compared with the plate at index 1 of Db.plates.
        assertEquals("" + Db.plates.get(1).id, follow(plates_singleton.class).getIntent().getStringExtra("id"));

        // Clicking the category cell itself opens SingleCategoryPlates, headed with the category
        // name, and its grid loads the same two Food plates.
        categories.getChildAt(0).findViewById(R.id.categoryCellWrap).performClick();
        SingleCategoryPlates category = follow(SingleCategoryPlates.class);
        assertEquals("Food", ((TextView) category.findViewById(R.id.headerPls)).getText().toString());
        RecyclerView grid = category.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void peopleAreFoundAndOpened() throws Exception {
        signIn("ann");
        Db.User bob = user("bob");
        bob.full = "Bob & Sons"; // typed "&" must reach the server as text
        // This user's name also contains "Bob" but not the phrase "bob &", so the people tab must
        // end with exactly one row.
        user("carl").full = "Bob Carl";

        search screen = launch(search.class, new Intent());
        EditText query = screen.findViewById(R.id.searchMain);
        // A query that matches nobody must make messageNo visible on the people tab before the
        // real query is typed.
        query.setText("zed");
        View none = tab(screen, 0).findViewById(R.id.messageNo);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Setting new text replaces the query, and only a name containing "bob &" taken literally
        // can match.
        query.setText("bob &");
        RecyclerView people = tab(screen, 0).findViewById(R.id.mainSearchUsers);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        layout(people);
        assertEquals("Bob & Sons", ((TextView) people.getChildAt(0).findViewById(R.id.singleUserRes)).getText().toString());
        screenshot(screen, "search_people");
        // Opening a person passes that user's id to profile as a string, and the search screen
        // finishes itself.
        people.getChildAt(0).performClick();
        assertEquals("" + bob.id, follow(profile.class).getIntent().getStringExtra("id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void platesAreFoundAndOpened() {
        signIn("ann");
        Db.User bob = user("bob");
        Db.Plate pasta = plate(bob, "Pasta & Rice", "");
        plate(bob, "Pasta Bake", "");

        search screen = launch(search.class, new Intent());
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        ((EditText) screen.findViewById(R.id.searchMain)).setText("pasta &");
        // Tab index 1 holds the plates list; the pager was switched to it before the query was
        // typed.
        RecyclerView plates = tab(screen, 1).findViewById(R.id.mainSearchPlates);
        // Only "Pasta & Rice" contains "pasta &"; if the ampersand were lost, "Pasta Bake" would
        // match too and the count would be two.
        waitFor(() -> plates.getAdapter().getItemCount() == 1);
        layout(plates);
        plates.getChildAt(0).performClick();
        plates_singleton opened = follow(plates_singleton.class);
        assertEquals("" + pasta.id, opened.getIntent().getStringExtra("id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answersMissingAFieldEndTheSpinners() {
        signIn("ann");
        Db.User bob = user("bob");
        Db.Plate bread = plate(bob, "Bread", "Food");
        plate(bob, "Pasta", "Food").about = null; // the server sends it without "about"
        plate(bob, "Alps", "Travel").cover = null; // the Travel category comes without "uid"

        categories cats = launch(categories.class, new Intent());
        // A categories answer that lacks a field must still stop the comProg spinner and show the
        // noInternet view.
        waitFor(() -> cats.findViewById(R.id.noInternet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cats.findViewById(R.id.comProg).getVisibility());

        // premier_plates takes the category through a "cat_id" string extra, and it must end in
        // the same state on the same data.
        premier_plates premier = launch(premier_plates.class, new Intent().putExtra("cat_id", "" + bread.id));
        waitFor(() -> premier.findViewById(R.id.noInternet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, premier.findViewById(R.id.comProg).getVisibility());

        // SingleCategoryPlates must hide progress_view and list one row, even though two Food
        // plates were seeded.
        SingleCategoryPlates category = launch(SingleCategoryPlates.class, new Intent().putExtra("title", "Food").putExtra("cat_id", "" + bread.id));
        waitFor(() -> category.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertEquals(1, ((RecyclerView) category.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void resultsScrolledWhileTheirPicturesLoadShowOnlyTheirOwn() throws Exception {
        signIn("ann");
        // Each of the ten users gets a profile photo, and each plate a cover, coloured from its
        // name, so a row's image can be checked against the row's own text.
        for (int i = 0; i < 10; i++) {
            Db.User fan = user("fan" + i);
            fan.proPic = storedPhoto(PostJobsTest.color(fan.full));
            plate(fan, "Plate " + i, "").cover = storedPhoto(PostJobsTest.color("Plate " + i));
        }
        search screen = launch(search.class, new Intent());
        EditText query = screen.findViewById(R.id.searchMain);
        query.setText("fan");
        RecyclerView people = tab(screen, 0).findViewById(R.id.mainSearchUsers);
        waitFor(() -> people.getAdapter().getItemCount() == 10);
        // Checks that pictures arriving after rows are scrolled and reused end up only in the row
        // they belong to, using the colour lookup below.
        PostJobsTest.latePicturesAreDropped(people, R.id.single_profile_image, 150, true, SearchJobsTest::color);
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        query.setText("plate");
        RecyclerView plates = tab(screen, 1).findViewById(R.id.mainSearchPlates);
        waitFor(() -> plates.getAdapter().getItemCount() == 10);
        // The same check runs on the plates tab, where the query "plate" matches all ten plate
        // names.
        PostJobsTest.latePicturesAreDropped(plates, R.id.single_profile_image, 150, true, SearchJobsTest::color);
    }

    /** The colour of the picture of the user or plate that a result row names. */
    private static int color(View row) {
        // User rows and plate rows both show their name in singleUserRes, so one lookup serves
        // both tabs; the colour is recomputed from that name, just as it was when the stored
        // photos were made.
        return PostJobsTest.color(((TextView) row.findViewById(R.id.singleUserRes)).getText().toString());
    }

    /** A search tab: people at 0, plates at 1. */
    private static View tab(search screen, int index) {
        // Takes the pager child at the given index to be that tab's page.
        return ((ViewPager) screen.findViewById(R.id.viewPager)).getChildAt(index);
    }

    private static void layout(RecyclerView list) {
        // Measuring with a zero spec (unspecified) and then laying out at a fixed 1080 by 1920
        // gives the list a real size, so it binds as many rows as fit.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** A plate filed under a category, as premier and discover plates are. */
    private static Db.Plate plate(Db.User owner, String name, String category) {
        // Only the category is added to the inherited plate; an empty string leaves the plate
        // without a category, as the discover test relies on.
        Db.Plate p = plate(owner, name);
        p.category = category;
        return p;
    }
}
