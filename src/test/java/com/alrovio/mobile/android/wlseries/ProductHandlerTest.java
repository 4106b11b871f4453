/*
 * Drives ProductHandler through its public calls with this test as the ActionListener. Success and
 * failure both push an array onto a blocking queue. outcome() takes the next array and checks that
 * it came from the expected request source. Products are added first and then read back by id, so
 * each assert covers a whole round trip to the server.
 */
package com.alrovio.mobile.android.wlseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrovio.mobile.android.wlseries.data.handler.ProductHandler;
import com.alrovio.mobile.android.wlseries.data.holder.CategoryHolder;
import com.alrovio.mobile.android.wlseries.data.holder.CheckUserHolder;
import com.alrovio.mobile.android.wlseries.data.holder.ProductHolder;
import com.cyneno.android.tool.apihandler.ActionHandler;
import com.cyneno.android.tool.data.DataHolder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ProductHandler against the market server's stand-in, as a caller uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductHandlerTest implements ActionHandler.ActionListener {
	/**
	 * Each entry holds the source name first. Success puts the holder and the JSON answer after
	 * it, and failure puts the error code and status text.
	 */
	private final LinkedBlockingQueue<Object[]> outcomes = new LinkedBlockingQueue<Object[]>();
	private final ProductHandler handler = new ProductHandler();

	public ProductHandlerTest() {
		// The listener must be set before any request, or the handler would have nobody to report
		// to.
		handler.setActionListener(this);
	}

	@Override
	public void onActionSuccess(String source, DataHolder holder, JSONObject answer) {
		outcomes.add(new Object[] {source, holder, answer});
	}

	@Override
	public void onActionFailed(String source, String code, String status) {
		outcomes.add(new Object[] {source, code, status});
	}

	/**
	 * A mismatched source fails at once, so an answer meant for another request cannot pass. If
	 * nothing arrives within 20 seconds, poll returns null and indexing it throws.
	 */
	private Object[] outcome(String source) throws InterruptedException {
		Object[] outcome = outcomes.poll(20, TimeUnit.SECONDS);
		assertEquals(source, outcome[0]);
		return outcome;
	}

	/**
	 * Adds a fixed product with price 150, discount 10 and hide flag false. It returns the id
	 * found in the answer's data object, which the other helpers and tests read back with.
	 */
	private String addShoes() throws Exception {
		handler.addProduct("token-seller", 1, 1, "Shoes", "Red shoes", "call me", 150, 10, 13.7, 100.5, null, null,
				"sale", false, "JPEGDATA".getBytes());
		JSONObject answer = (JSONObject) outcome(ProductHandler.SOURCE_ADD_PRODUCT)[2];
		return answer.getJSONObject("data").getString("id");
	}

	private ProductHolder read(String id) throws Exception {
		handler.getProductByID(id);
		// On success the second slot carries the parsed ProductHolder.
		return (ProductHolder) outcome(ProductHandler.SOURCE_GET_PRODUCT_BY_ID)[1];
	}

	@Test
	public void addedProductReadsBackWithItsImage() throws Exception {
		ProductHolder product = read(addShoes());
		assertEquals("Shoes", product.get("title"));
		// Numbers sent as 150 and 10 come back as decimal strings, and the false hide flag comes
		// back as "0".
		assertEquals("150.0", product.get("price"));
		assertEquals("10.0", product.get("discount"));
		assertEquals("0", product.get("hidetag"));
		assertTrue(product.get("image").startsWith("https://api.market-app.example/files/"));
	}

	@Test
	public void editedProductReadsBackChanged() throws Exception {
		String id = addShoes();
		// Changes the category to 2, the title and the price, and sets the hide flag to true. The
		// null image leaves the read-back checks to title, category and flag.
		handler.editProduct("token-seller", id, 2, 1, "Blue shoes", "Now blue", null, 120, 0, 13.7, 100.5, null,
				null, "", true, null);
		// The edit's answer is awaited before reading, so the read cannot overtake the write.
		outcome(ProductHandler.SOURCE_EDIT_PRODUCT);
		ProductHolder product = read(id);
		assertEquals("Blue shoes", product.get("title"));
		assertEquals("2", product.get("category_id"));
		assertEquals("1", product.get("hidetag"));
	}

	@Test
	public void categoriesAndPostTypeArriveInTheirHolders() throws Exception {
		handler.getAllCategory();
		CategoryHolder categories = (CategoryHolder) outcome(ProductHandler.SOURCE_GET_ALL_CATEGORY)[1];
		assertEquals("Fashion", categories.getCategories().get("1"));
		assertEquals(3, categories.getCategories().size());

		handler.getPostType("token-seller", "product");
		CheckUserHolder user = (CheckUserHolder) outcome(ProductHandler.SOURCE_GET_POST_TYPE)[1];
		assertEquals("2001", user.getUserId());
		assertEquals("shop", user.getPostType());
	}

	@Test
	public void unknownIdOrTokenReachesTheListenerAsFailure() throws Exception {
		handler.getProductByID("no-such-id");
		// On failure the second and third slots carry the server's code and status text instead of
		// a holder and an answer.
		Object[] failed = outcome(ProductHandler.SOURCE_GET_PRODUCT_BY_ID);
		assertEquals("404", failed[1]);
		assertEquals("Product not found", failed[2]);

		handler.getPostType("no-such-token", "product");
		failed = outcome(ProductHandler.SOURCE_GET_POST_TYPE);
		assertEquals("401", failed[1]);
		assertEquals("Invalid access token", failed[2]);
	}
}
