/*
 * Exercises the main screen's tabs, the home page, the category grid and search through the host,
 * mostly by tapping views found by id or visible text. It then asserts selection state and shown
 * text. The shown helper turns a lookup into a presence check, and firstTag reads the first child
 * of the search history layout. Tab state is checked across menu jumps from detail screens, a
 * rotation and a fresh launch from outside the app. The version test sets the server's version
 * before login so the update prompt appears.
 */
package com.synolix.defenghui.jobs;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.defenghui.bean.entity.Aoi;
import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.ui.message.MessageActivity;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.ui.search.SearchActivity;
import com.synolix.defenghui.utils.DbUtilsEx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Main's tabs, home, categories and search. */
public class BrowseTest extends JobTest {

    private boolean shown(String text) {
        return host.find(text) != null;
    }

    @Test
    public void tabsSwitchAndKeepTheirStateAndTheDetailMenuOpensATab() {
        login("13800000020");
        assertNull(host.dialog()); // the server's version is the app's: no prompt
        // A category row chosen before switching to the personal tab is still selected on return,
        // so the type tab keeps its state.
        host.tap("llyt_main_type");
        host.tap("数码");
        host.tap("llyt_main_personal");
        assertTrue(host.find("tv_main_personal").isSelected());
        host.tap("llyt_main_type");
        assertTrue(host.find("数码").isSelected());
        host.tap("耳机");
        host.tap("无线降噪耳机");
        // The detail screen's more menu lists the tabs, and picking one brings MainActivity to the
        // top with that tab selected.
        host.tap("iv_detail_more");
        host.tap("首页");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.find("tv_main_home").isSelected() && shown("tv_home_location"));
        host.tap("云裳");
        host.tap("纯棉圆领T恤");
        host.tap("iv_detail_more");
        host.tap("分类");
        assertTrue(host.find("tv_main_type").isSelected() && shown("recyclerView_type_name"));
        host.tap("llyt_main_personal");
        // After the rotation the home tab is shown without any of the personal tab's views.
        host.rotate();
        host.tap("llyt_main_home");
        assertTrue(host.find("tv_main_home").isSelected() && shown("tv_home_location") && !shown("tv_personal_mark"));
        host.back(); // out of the app, then a shortcut to a detail, whose menu starts the main screen anew
        host.launch(ProductDetailActivity.class.getName());
        host.tap("iv_detail_more");
        host.tap("分类");
        assertTrue(host.find("tv_main_type").isSelected() && shown("recyclerView_type_name"));
    }

    @Test
    public void versionCheckPromptsAndUpdateOpensTheDownloadLink() {
        // The version must be set before login, since the check runs as the main screen opens.
        host.server.setVersion("1.1", "/download/defenghui-1.1.apk");
        login("13800000021");
        assertTrue(shown("有新版本，是否更新"));
        host.tap("更新");
        assertNull(host.dialog());
        // The update link is the last intent nothing handled, a view intent whose data ends with
        // the path given to setVersion.
        Intent link = host.unhandled.get(host.unhandled.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/app-site/download/defenghui-1.1.apk", link.getDataString());
    }

    @Test
    public void homeShowsPlaceBadgeAndServerCategoriesEachOpeningItsList() throws Exception {
        login("13800000022");
        assertEquals("人民广场", text("tv_home_location"));
        // The located place is also stored, as the first Aoi row in the database.
        assertEquals("人民广场", DbUtilsEx.getInstance().findFirst(Aoi.class).getAoiName());
        assertEquals("2", text("tv_home_dot"));
        // The swipe moves the banner on to the second page before the tap.
        host.swipe("looper_viewpager_home");
        host.tap("looper_viewpager_home");
        assertEquals("无线降噪耳机", text("tv_product_list_name")); // 数码狂欢, the second banner
        host.back();
        host.tap("800,1330");
        assertEquals("商务长袖衬衫", text("tv_product_list_name")); // 品牌日, a tile with no id
        host.back();
        host.tap("声悦");
        assertEquals("无线降噪耳机", text("tv_product_list_name"));
        host.back();
        host.tap("iv_home_bg");
        assertEquals("明前西湖龙井", text("tv_product_list_name"));
        host.back();
        host.tap("iv_home_message");
        assertTrue(host.top() instanceof MessageActivity);
        host.back();
        host.tap("tv_home_search");
        assertTrue(host.top() instanceof SearchActivity);
    }

    @Test
    public void categoriesFillTheGridFromTheLeftRowAndOpenTheList() {
        login("13800000023");
        host.tap("llyt_main_type");
        // The first category is selected when the tab opens, and its grid is shown.
        assertTrue(host.find("服装").isSelected() && shown("T恤"));
        host.tap("食品");
        // Choosing another row replaces the grid rather than adding to it.
        assertTrue(host.find("食品#1").isSelected() && shown("坚果") && !shown("T恤"));
        host.tap("坚果");
        assertEquals("每日坚果礼盒", text("tv_product_list_name"));
    }

    @Test
    public void searchOpensTheListAndKeepsTheKeywordOnTopOfTheHistory() {
        login("13800000024");
        host.tap("tv_home_search");
        host.type("edt_search", "T恤");
        // The editor action on the search field runs the search and opens the product list.
        host.ime("edt_search");
        assertEquals("纯棉圆领T恤", text("tv_product_list_name"));
        host.back();
        host.type("edt_search", "耳机");
        host.ime("edt_search");
        assertEquals("无线降噪耳机", text("tv_product_list_name"));
        host.back();
        // The newest keyword leads the history, and searching again from an older tag moves that
        // tag back to the front.
        assertEquals("耳机", firstTag());
        host.tap("T恤");
        assertEquals("纯棉圆领T恤", text("tv_product_list_name"));
        host.back();
        assertEquals("T恤", firstTag());
    }

    private String firstTag() {
        return ((TextView) ((ViewGroup) host.find("flowLayout_search")).getChildAt(0)).getText().toString();
    }
}
