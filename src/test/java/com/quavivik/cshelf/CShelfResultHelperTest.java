/*
 * Checks how CShelfResultHelper turns a gallery reply, parsed by Gson, into CShelfData holding
 * frame models with their nested element models, and how CShelfComponentsAdapter shows those
 * models as rows. The callback's onElementParser can name a model class for a node.
 * DEFAULT_MAPPING returns null for every node, which leaves the built-in choice, while the second
 * test overrides the model for separators. Another test checks an empty result, and the last
 * checks that a click reports a row's position after an earlier row is removed.
 */
package com.quavivik.cshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.quavivik.cshelf.data.model.BaseJsonModel;
import com.quavivik.cshelf.data.model.ElementHeaderModel;
import com.quavivik.cshelf.data.model.ElementImageModel;
import com.quavivik.cshelf.data.model.FrameGridModel;
import com.quavivik.cshelf.data.model.FrameSeparatorModel;
import com.quavivik.cshelf.data.model.GalleryRequestDataResult;
import com.quavivik.cshelf.image.CShelfData;
import com.quavivik.cshelf.image.CShelfResultHelper;
import com.quavivik.cshelf.view.ComponentBeanView;
import com.quavivik.cshelf.view.listener.ICShelfViewElementLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The discover page's gallery: the server's JSON turned into frame and element models, and the rows
 * that show them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CShelfResultHelperTest {

    /**
     * A root gallery with metadata and four frames: f1 is a grid holding a header and a body of
     * two beans, the second bean without an image; f2 is a separator 8 high; f3 has an unknown
     * template; f4 has no template.
     */
    private static final String GALLERY = "{\"status\":0,\"data\":{\"id\":\"index\",\"template\":\"gallery\","
            + "\"metadata\":{\"loadmore\":true,\"pullrefresh\":true,\"background\":\"FFFFFF\"},\"data\":["
            + "{\"id\":\"f1\",\"template\":\"grid\",\"metadata\":{\"textColor\":\"333333\"},\"data\":["
            + "  {\"template\":\"header\",\"metadata\":{\"title\":\"Hot\",\"moreDesc\":\"More\",\"actionType\":\"scheme\",\"actionValue\":\"quavivik://com.quavivik.normandy/gallery?galleryid=2\"}},"
            + "  {\"template\":\"body\",\"metadata\":{},\"data\":["
            + "    {\"id\":\"e1\",\"template\":\"bean\",\"metadata\":{\"title\":\"English\",\"imageUrl\":\"http://static.images.example/a.png\"}},"
            + "    {\"id\":\"e2\",\"template\":\"bean\",\"metadata\":{\"title\":\"French\"}}]}]},"
            + "{\"id\":\"f2\",\"template\":\"separator\",\"metadata\":{\"height\":8}},"
            + "{\"id\":\"f3\",\"template\":\"hologram\"},"
            + "{\"id\":\"f4\"}]}}";

    /**
     * Returns null for every node and ignores the other callbacks, so the conversion uses only the
     * helper's own template mapping.
     */
    private static final ICShelfViewElementLoadCallback DEFAULT_MAPPING = new ICShelfViewElementLoadCallback() {
        @Override
        public void onElementLoadFail(String failMessage, int httpStatus) {
        }

        @Override
        public void onElementParserFinish(CShelfData data) {
        }

        @Override
        public Class<?> onElementParser(String parentNodeTemplate, String currentNodeTemplate) {
            return null;
        }

        @Override
        public void onElementRefresh(int refreshType) {
        }
    };

    @Test
    public void galleryBecomesFramesWithTheirElements() {
        GalleryRequestDataResult result = new Gson().fromJson(GALLERY, GalleryRequestDataResult.class);

        // Returns the converted data directly, so no callback is awaited.
        CShelfData data = CShelfResultHelper.Companion.convertResultSync(result, DEFAULT_MAPPING);

        assertTrue(data.getMetadata().isLoadmore());
        assertEquals("FFFFFF", data.getMetadata().getBackground());
        // Unknown templates and nodes without a template are dropped; the rest keep their order.
        assertEquals(2, data.getList().size());
        FrameGridModel grid = (FrameGridModel) data.getList().get(0);
        assertEquals("f1", grid.getId());
        assertEquals("333333", grid.getMetadata().getTextColor());
        assertTrue(data.getList().get(1) instanceof FrameSeparatorModel);
        assertEquals(8f, ((FrameSeparatorModel) data.getList().get(1)).getMetadata().getHeight(), 0f);

        // The grid's children keep their JSON order: the header first, then the body whose own
        // data holds the beans.
        List<?> children = grid.getData();
        ElementHeaderModel header = (ElementHeaderModel) children.get(0);
        assertEquals("More", header.getMetadata().getMoreDesc());
        assertEquals("scheme", header.getMetadata().getActionType());
        List<?> beans = ((BaseJsonModel<?, ?>) children.get(1)).getData();
        // Both beans are kept even though French has no imageUrl.
        assertEquals(2, beans.size());
        ElementImageModel english = (ElementImageModel) beans.get(0);
        assertEquals("English", english.getMetadata().getTitle());
        assertEquals("http://static.images.example/a.png", english.getMetadata().getImageUrl());
    }

    @Test
    public void theAppMayChooseTheModelOfANode() {
        GalleryRequestDataResult result = new Gson().fromJson(GALLERY, GalleryRequestDataResult.class);
        ICShelfViewElementLoadCallback separatorsAsGrids = new ICShelfViewElementLoadCallback() {
            @Override
            public void onElementLoadFail(String failMessage, int httpStatus) {
            }

            @Override
            public void onElementParserFinish(CShelfData data) {
            }

            @Override
            public Class<?> onElementParser(String parentNodeTemplate, String currentNodeTemplate) {
                // Only separators get a model chosen here; null for the other nodes keeps their
                // usual models, so f2 becomes a grid at index 1.
                return "separator".equals(currentNodeTemplate) ? FrameGridModel.class : null;
            }

            @Override
            public void onElementRefresh(int refreshType) {
            }
        };

        CShelfData data = CShelfResultHelper.Companion.convertResultSync(result, separatorsAsGrids);

        assertTrue(data.getList().get(1) instanceof FrameGridModel);
    }

    @Test
    public void aMissingGalleryGivesAnEmptyResult() {
        // A result built with no data at all converts to an empty list and null metadata instead
        // of failing.
        CShelfData data = CShelfResultHelper.Companion.convertResultSync(new GalleryRequestDataResult(), DEFAULT_MAPPING);

        assertTrue(data.getList().isEmpty());
        assertEquals(null, data.getMetadata());
    }

    @Test
    public void aClickBelowARemovedRowReportsTheRowsNewPosition() {
        CShelfData data = CShelfResultHelper.Companion.convertResultSync(new Gson().fromJson(GALLERY, GalleryRequestDataResult.class), DEFAULT_MAPPING);
        // The separator above the grid of beans.
        List<Serializable> rows = new ArrayList<>(List.of(data.getList().get(1), data.getList().get(0)));
        // Holds the last position the click callback reports; it stays -1 until a click arrives.
        int[] clicked = {-1};
        // The first lambda ignores its arguments; the second records the position it is given and
        // returns true.
        CShelfComponentsAdapter adapter = new CShelfComponentsAdapter(rows, (key, ext) -> { },
                (view, element, template, position) -> {
                    clicked[0] = position;
                    return true;
                });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // Layout makes the RecyclerView create and bind view holders for both rows.
        layOut(list);

        // Removing the separator moves the grid from position 1 to 0; the click must report 0, not
        // the position bound before the removal.
        adapter.removeItem(0);
        layOut(list);

        ComponentBeanView<?, ?> grid = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_item_cshelf_bean);
        // Fires the bean view's element click listener directly, with a null element and the bean
        // template.
        grid.getMElementClickListener().onElementClick(grid, null, "bean");
        assertEquals(0, clicked[0]);
    }

    /**
     * Measures and lays out at 480 by 800 so the list has room to show its rows.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
