package com.obbetia.view.gallery;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.database.Bookmark;
import com.obbetia.database.WebPage;
import com.obbetia.database.Windows;
import com.obbetia.tv_browser.BrowserActivity;
import com.obbetia.tv_browser.R;
import com.obbetia.view.BrowserToolbox;

import java.util.ArrayList;
import java.util.List;

public class LabelGallery extends AbsoluteLayout {
	
	/**
	 * All sizes are design-pixel values divided by BrowserActivity.resolution, read once when the
	 * class loads; at resolution 1.5, for example, width is (int)(1100 / 1.5) = 733.
	 */
	private static float resolution = BrowserActivity.resolution;
	private static int width = (int) (1100 / resolution);
	private static int height = (int) (700 / resolution);

	
	/**
	 * An item is itemBigWidth wide; its image fills the top itemImageHeight, and the rest of
	 * itemBigHeight (73 design pixels) is the band below the image that addReflection produces.
	 */
	private static int itemBigWidth = (int) (440 / resolution);
	private static int itemImageHeight = (int) (297 / resolution);
	private static int itemBigHeight = (int) (370 / resolution);
	private static int lightWidth = (int) (20 / resolution);
	private static int itemPadding = (int) (20 / resolution);
	
	/**
	 * x of the center slot, which centers the large item horizontally: at resolution 1 this is
	 * 1100/2 - 440/2 = 330.
	 */
	private static int centerItemX = (width / 2) - (itemBigWidth / 2);
	private static int itemY = (int) (40 / resolution);
	
	/**
	 * Tag put on an add-button ImageView; the click listener compares it by reference, so the
	 * image must carry this exact String object.
	 */
	public static String addBtnTag = "addbtntag";
	
	
	/**
	 * Kept by reference from update, so removals in deleteItem also change the caller's list.
	 */
	private List<WebPage> dataList;
	private Context context;
	/**
	 * False from the start of a move or delete animation until its closing listener sets it back.
	 */
	private boolean canKey = true;
	/**
	 * True while the delete button is shown; ENTER then deletes instead of opening.
	 */
	private boolean delStatus = false;
	/**
	 * Index in dataList of the center item; -1 stands for the add button.
	 */
	private int selectedIndex = 0;
	/**
	 * Number of visible slots; slot tags run from 0 to viewCount-1 and viewCount/2 is the center.
	 * initParams builds exactly three slot params, so this value and paramsList must agree.
	 */
	private int viewCount = 3;
	/**
	 * Side slots are drawn at 68 percent size; the center slot is at full size.
	 */
	private float scale = 0.68F;
	private int animDuration = 200;
	public boolean hasAddBtn;
	
	private List<LayoutParams> paramsList;
	private LayoutParams itemParams1, itemParams2, itemParams3;
	/**
	 * Parked items just beyond the left and right edges; boundary moves swap them with visible
	 * items, so these fields point to different views over time.
	 */
	private LinearLayout leftMostItem, rightMostItem;
	private LayoutParams leftMostParams, rightMostParams;
	private ImageView selectedImage;
	private TextView delBtnImage;
	private ImageButton delTipImage;
	private BrowserToolbox box;
	private TextView titleText;
	
	private ProgressBar progressBar;
	private Bitmap addBtnBitmap = null;
	private Bitmap tempBitmap;
	
	/**
	 * Shared by every gallery instance and keyed by thumbnail file path; with the default entry
	 * size of 1 it holds at most 50 bitmaps and evicts the least recently used.
	 */
	private static LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(50);
	private int reflectionGap = (int) (5 / resolution);
	private int reflectionHeight = itemBigHeight - itemImageHeight - reflectionGap;
	/**
	 * Reused by resizeBitmap on the UI thread and on decode threads, which is why that method is
	 * synchronized.
	 */
	private Matrix resizeMatrix;

	
	private String tag = "BrowserActivity";
	
	public LabelGallery(Context context, BrowserToolbox box) {
		super(context);
		this.context = context;
		this.box = box;
		
		// Fixed size of width x height, given as LinearLayout params for the parent.
		setLayoutParams(new LinearLayout.LayoutParams(width, height));

		// initParams must run first, because createView places the slot items with paramsList.
		initParams();
		createView();
	}
	
	public void setHasAddBtn(boolean hasAddBtn) {
		this.hasAddBtn = hasAddBtn;
	}

	private void initParams() {
		paramsList = new ArrayList<LayoutParams>();		
		// Side slots sit 380 design pixels to either side of center; at resolution 1 the x values
		// are -50, 330 and 710. A side item scaled to 0.68 around its center (the default pivot)
		// is about 299 px wide, so the left one ends near x 320, before the center item starts at
		// 330.
		itemParams1 = new LayoutParams(itemBigWidth, itemBigHeight, centerItemX - (int) (380 / resolution), itemY);
		itemParams2 = new LayoutParams(itemBigWidth, itemBigHeight, centerItemX, itemY);
		itemParams3 = new LayoutParams(itemBigWidth, itemBigHeight, centerItemX + (int) (380 / resolution), itemY);
		
		paramsList.add(itemParams1);
		paramsList.add(itemParams2);
		paramsList.add(itemParams3);
		
		// Parked positions sit 10 px beyond each edge: at resolution 1, x is -450 on the left and
		// 1550 on the right of the 1100-wide gallery.
		leftMostParams = new LayoutParams(itemBigWidth, itemBigHeight, -itemBigWidth - 10, itemY);
		rightMostParams = new LayoutParams(itemBigWidth, itemBigHeight, itemBigWidth + width + 10, itemY);
	}
	
	private void createView() {
		setFocusable(true);
		
		// Gaining focus shows the highlight frame and, unless the add button is centered, the
		// delete tip; losing focus hides both.
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					selectedImage.setVisibility(View.VISIBLE);

					if (selectedIndex != -1) {
						delTipImage.setVisibility(View.VISIBLE);
					} else {
						delTipImage.setVisibility(View.INVISIBLE);
					}

				} else {
					selectedImage.setVisibility(View.INVISIBLE);
					delTipImage.setVisibility(View.INVISIBLE);
				}
			}
		
		});
		
		// Each slot item is tagged with its slot number as an Integer. findViewWithTag(i) finds it
		// later, and the tags are rotated after every move so the number always names the current
		// position.
		for (int i = 0; i < viewCount; i++) {
			LinearLayout item = new LinearLayout(context);
			ImageView image = new ImageView(context);
			image.setScaleType(ScaleType.FIT_START);
			
			item.setTag(i);
			item.addView(image);
			item.setOnClickListener(itemClickListener);
			addView(item, paramsList.get(i));
		}

		// The parked items start with no tag and later carry the String tags "left" and "right",
		// so Integer slot lookups never match them.
		leftMostItem = new LinearLayout(context);
		ImageView leftImage = new ImageView(context);
		leftImage.setScaleType(ScaleType.FIT_START);
		leftMostItem.addView(leftImage);
		leftMostItem.setOnClickListener(itemClickListener);
		addView(leftMostItem, leftMostParams);

		rightMostItem = new LinearLayout(context);
		ImageView rightImage = new ImageView(context);
		rightImage.setScaleType(ScaleType.FIT_START);
		rightMostItem.addView(rightImage);
		rightMostItem.setOnClickListener(itemClickListener);
		addView(rightMostItem, rightMostParams);
		
		// initImages runs after the items are added, so the frame, delete tip and delete button
		// are drawn above them in child order.
		initImages();
		
		titleText = new TextView(context);
	    titleText.setSingleLine();  
	    titleText.setGravity(Gravity.CENTER);  
	    titleText.setTextSize((int) (38 / BrowserActivity.dipDiv));
	    titleText.setTextColor(Color.WHITE);
	    titleText.setEllipsize(TruncateAt.END);  
		// The title line sits 20 design pixels below the full item height, under the band.
		addView(titleText, new LayoutParams((int) (1045 / resolution), (int) (43 / resolution), (int) (27 / resolution), (int) (itemY + itemBigHeight + 20 / resolution)));
	
	    // Placed 120 design pixels below the items; notifyDataSetChanged, resetItemInfo and
	    // deleteItem set its count and position.
	    progressBar = new ProgressBar(context, 0, (int) (itemY + itemBigHeight + 120 / resolution));
		addView(progressBar);
	}
	
	private void initImages() {
		selectedImage = new ImageView(context);
		selectedImage.setBackgroundResource(R.drawable.label_selected);
		// The frame is lightWidth larger than the center image area on every side; at resolution 1
		// it is 480 x 337 at (310, 20).
		addView(selectedImage, new LayoutParams(itemBigWidth + lightWidth * 2, itemImageHeight + 
				lightWidth * 2, centerItemX - lightWidth, itemY - lightWidth));
		
		int delTipSize = (int) (45 / resolution);
		delTipImage = new ImageButton(context);
		delTipImage.setFocusableInTouchMode(true);
		delTipImage.setBackgroundResource(R.drawable.del_tip);
		// The delete tip is centered horizontally, itemPadding below the center image.
		addView(delTipImage, new LayoutParams(delTipSize, delTipSize, (width / 2) - (delTipSize / 2), itemY + itemImageHeight + itemPadding));
		
		int delBtnWidth = (int) (150 / resolution);
		int delBtnHeight = (int) (125 / resolution);
		delBtnImage = new TextView(context);
		delBtnImage.setBackgroundResource(R.drawable.del_btn);
		delBtnImage.bringToFront();
		// The delete button overlaps the bottom of the center image by a third of its own height.
		addView(delBtnImage, new LayoutParams(delBtnWidth, delBtnHeight, (width / 2) - (delBtnWidth / 2), itemY + itemImageHeight - (delBtnHeight / 3)));
		
		// Clicking the tip deletes at once, without entering delete mode first.
		delTipImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteItem();		
			}
		});
		
		delBtnImage.setText(R.string.delete);
		delBtnImage.setSingleLine();
		delBtnImage.setGravity(Gravity.CENTER);
		delBtnImage.setTextColor(Color.WHITE);
		delBtnImage.setTextSize((int) (32 / BrowserActivity.dipDiv));
		delBtnImage.setPadding((int) (24 / resolution), (int) (55 / resolution), (int) (24 / resolution), (int) (20 / resolution));
		// Hidden until setDelStatus(true) is called.
		delBtnImage.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Replaces the list and selection and redraws every slot without animation.
	 */
	public void update(List<WebPage> list, int index) {
		dataList = list;
		Log.i("test_browser", "receive datalist length = " + list.size());
		selectedIndex = index;

		notifyDataSetChanged();
		// notifyDataSetChanged requests focus, which may show the frame through the focus
		// listener, so the frame is hidden again here until setSelected or a later focus change.
		selectedImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the same marks the focus listener shows on gaining focus; the delete tip stays hidden
	 * for the add button.
	 */
	public void setSelected() {
		selectedImage.setVisibility(View.VISIBLE);

		if (selectedIndex != -1) {
			delTipImage.setVisibility(View.VISIBLE);
		} else {
			delTipImage.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Slot i gets the page at selectedIndex - viewCount/2 + i. With selectedIndex 0 the slots map
	 * to -1, 0 and 1, so slot 0 is cleared and, when hasAddBtn is set, shows the add button;
	 * indexes past the end are only cleared.
	 */
	private void notifyDataSetChanged() {
		for (int i = 0; i < viewCount; i++) {
			int index = selectedIndex - (viewCount / 2) + i;
			LinearLayout item = (LinearLayout) this.findViewWithTag(i);
			
			if (index >= 0 && index < dataList.size()) {

					Log.i("test_image", "index = " + index + ", listsize = " + dataList.size() + ", settingItem");

					setItem(item, dataList.get(index), index);
				
			} else {
				Log.i("test_image", "index = " + index + ", listsize = " + dataList.size() + ", clearingItem");
				clearItem(item);
				
				if (hasAddBtn && index == -1) {
					setAddBtn(item);
				}
			}
			
			if (i == viewCount / 2) {
				// Duration 0 snaps each slot to its home place, undoing any leftover position,
				// fade or scale from earlier moves. setListener(null) is needed because a view's
				// animator keeps its last listener, which would otherwise run again here.
				item.animate().alpha(1.0F).x(paramsList.get(i).x).y(paramsList.get(i).y).scaleX(1.0F).scaleY(1.0F).setDuration(0).setListener(null);
			} else {
				item.animate().alpha(1.0F).x(paramsList.get(i).x).y(paramsList.get(i).y).scaleX(scale).scaleY(scale).setDuration(0).setListener(null);
			}
		}
		
		// Parked items go back off-screen and fully transparent.
		leftMostItem.animate().x(leftMostParams.x).y(leftMostParams.y).alpha(0F).scaleX(scale).scaleY(scale).setDuration(0).setListener(null);
		rightMostItem.animate().x(rightMostParams.x).y(rightMostParams.y).alpha(0F).scaleX(scale).scaleY(scale).setDuration(0).setListener(null);
		
		if (selectedIndex >= 0 && selectedIndex < dataList.size()) {
			titleText.setText(dataList.get(selectedIndex).getTitle());
		} else if (selectedIndex == -1) {
			titleText.setText(R.string.new_label);
		}
		
		// Taking focus lets D-pad keys reach onKeyDown.
		this.requestFocus();
		
		// With the add button counted as position 0, count and progress are one higher: 4 pages at
		// selectedIndex -1 give progress 0 of 5.
		if(hasAddBtn) {
			progressBar.setCount(dataList.size() + 1);
			progressBar.setProgress(selectedIndex + 1);
		} else {
			progressBar.setCount(dataList.size());
			progressBar.setProgress(selectedIndex);
		}
	}
	
	/**
	 * Runs after selectedIndex was raised. Each visible item moves one slot left over
	 * animDuration: the left one fades out into the left park, and the item right of center grows
	 * to full size.
	 */
	private void moveToLeft() {
		if (canKey) {
			LinearLayout item = null;
			
			for (int i = 0; i < viewCount; i++) {
				item = (LinearLayout) this.findViewWithTag(i);
				
				if (i == 0) {
					item.animate().x(leftMostParams.x).y(leftMostParams.y).alpha(0F).setDuration(animDuration).setListener(null);
				} else if (i == viewCount / 2 + 1) {
					item.animate().x(paramsList.get(i - 1).x).y(paramsList.get(i - 1).y).scaleX(1.0F).scaleY(1.0F).setDuration(animDuration).setListener(null);
				} else {
					item.animate().x(paramsList.get(i - 1).x).y(paramsList.get(i - 1).y).scaleX(scale).scaleY(scale).setDuration(animDuration).setListener(null);
				}
			}
			
			// A page lies right of the new center when selectedIndex + 1 < size. With 5 pages and
			// selectedIndex 3, page 4 enters; at selectedIndex 4 nothing enters and the else
			// branch leaves the right slot empty.
			if (selectedIndex < dataList.size() - viewCount / 2) {
				
				// The right parked item takes the new right neighbour and slides into the right
				// slot.
				setItem(rightMostItem, dataList.get(selectedIndex + viewCount / 2));
				
				rightMostItem.animate().alpha(1.0F).x(paramsList.get(viewCount - 1).x).y(paramsList.get(viewCount - 1).y).scaleX(scale).scaleY(scale).setDuration(animDuration)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								canKey = false;
							}
		
							@Override
							public void onAnimationRepeat(Animator animation) {
		
							}
		
							@Override
							public void onAnimationEnd(Animator animation) {
								// When the slide ends, the item that left through slot 0 jumps to
								// the right park and becomes the new parked item; tags are renamed
								// and keys re-enabled only after that jump ends.
								LinearLayout leftItem = (LinearLayout) findViewWithTag(0);
								
								leftItem.animate().x(rightMostParams.x).y(rightMostParams.y).setDuration(0)
										.setListener(new Animator.AnimatorListener() {
											@Override
											public void onAnimationStart(Animator animation) {
												canKey = false;
											}
		
											@Override
											public void onAnimationRepeat(Animator animation) {
		
											}
		
											@Override
											public void onAnimationEnd(Animator animation) {
												resetTags(true, true);
												canKey = true;
											}
		
											@Override
											public void onAnimationCancel(Animator animation) {
		
											}
										});
								
							}
		
							@Override
							public void onAnimationCancel(Animator animation) {
		
							}
						});
			} else {
				
				// item is still the old right slot from the loop. Its animation is started on the
				// next frame, so this listener, set now, applies to the slide already requested.
				item.animate().setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						canKey = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						LinearLayout leftItem = (LinearLayout) findViewWithTag(0);
						
						// With no page to bring in, the outgoing item is put straight into the
						// right slot; after the jump it is emptied, made opaque again and tagged
						// as that slot.
						leftItem.animate().x(paramsList.get(viewCount - 1).x).y(paramsList.get(viewCount - 1).y)
								.setDuration(0).setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
										canKey = false;
									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}

									@Override
									public void onAnimationEnd(Animator animation) {
										LinearLayout leftItem = (LinearLayout) findViewWithTag(0);
										clearItem(leftItem);
										leftItem.setAlpha(1F);
										resetTags(true, false);
										canKey = true;

									}

									@Override
									public void onAnimationCancel(Animator animation) {

									}
								});

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
			}
			// Title, delete tip and progress follow the new selectedIndex at once, before the
			// animations finish.
			resetItemInfo();
		}
	}
	
	/**
	 * Mirror of moveToLeft, run after selectedIndex was lowered: items move one slot right, the
	 * right one fades into the right park, and the left neighbour of center grows to full size.
	 */
	private void moveToRight() {
		
		if (canKey) {
			LinearLayout item = null;
			
			for (int i = 0; i < viewCount; i++) {
				item = (LinearLayout) this.findViewWithTag(i);
			
				if (i == viewCount - 1) {
					item.animate().x(rightMostParams.x).y(rightMostParams.y).alpha(0F).setDuration(animDuration).setListener(null);
				}  else if (i == viewCount / 2 - 1) {
					item.animate().x(paramsList.get(i + 1).x).y(paramsList.get(i + 1).y).scaleX(1.0F).scaleY(1.0F).setDuration(animDuration).setListener(null);
				}  else {
					item.animate().x(paramsList.get(i + 1).x).y(paramsList.get(i + 1).y).scaleX(scale).scaleY(scale).setDuration(animDuration).setListener(null);
				}
			}
			
			// Something lies left of the new center when selectedIndex >= 1 (a page) or
			// selectedIndex is 0 with hasAddBtn (the add button at -1); at selectedIndex -1
			// neither holds and the left slot is left empty.
			if ((selectedIndex >= (viewCount / 2 - 1) && hasAddBtn) || selectedIndex >= viewCount / 2) {
				// a data item or the add button slides in from the left
				if (selectedIndex > 0) {
					setItem(leftMostItem, dataList.get(selectedIndex - 1));
				} else {
					setAddBtn(leftMostItem);
				}
				
				leftMostItem.animate().alpha(1.0F).x(paramsList.get(0).x).y(paramsList.get(0).y).scaleX(scale).scaleY(scale).setDuration(animDuration)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								canKey = false;
							}
		
							@Override
							public void onAnimationRepeat(Animator animation) {
		
							}
		
							@Override
							public void onAnimationEnd(Animator animation) {
								// The item that left through the right slot jumps to the left park
								// and becomes the new parked item before tags are renamed.
								LinearLayout rightItem = (LinearLayout) findViewWithTag(viewCount - 1);
								
								rightItem.animate().x(leftMostParams.x).y(leftMostParams.y).setDuration(0)
										.setListener(new Animator.AnimatorListener() {
											@Override
											public void onAnimationStart(Animator animation) {
												canKey = false;
											}
		
											@Override
											public void onAnimationRepeat(Animator animation) {
		
											}
		
											@Override
											public void onAnimationEnd(Animator animation) {
												resetTags(false, true);
												canKey = true;
			
											}
		
											@Override
											public void onAnimationCancel(Animator animation) {
		
											}
										});
								
							}
		
							@Override
							public void onAnimationCancel(Animator animation) {
		
							}
						});
			} else {
				
				item.animate().setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						canKey = false;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// With nothing to bring in, the outgoing item is placed in slot 0, emptied
						// and made opaque again.
						LinearLayout rightItem = (LinearLayout) findViewWithTag(viewCount - 1);
						
						rightItem.animate().x(paramsList.get(0).x).y(paramsList.get(0).y)
								.setDuration(0).setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
										canKey = false;
									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}

									@Override
									public void onAnimationEnd(Animator animation) {
										LinearLayout rightItem = (LinearLayout) findViewWithTag(viewCount - 1);
										clearItem(rightItem);
										rightItem.setAlpha(1F);
										resetTags(false,false);
										canKey = true;
									}

									@Override
									public void onAnimationCancel(Animator animation) {
									}
								});
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}
			
			resetItemInfo();
		}
		
	}
	
	/**
	 * The add-button bitmap is built once per gallery and then reused for any item that shows the
	 * button.
	 */
	private void setAddBtn(LinearLayout item) {
		ImageView image = (ImageView) item.getChildAt(0);
		
		if (addBtnBitmap == null) {
			Drawable btnDrawable = context.getResources().getDrawable(R.drawable.addbtn);
			Bitmap btnBitmap = ((BitmapDrawable) btnDrawable).getBitmap();
			
			// Resized to the image area, then given the band below it like page images.
			addBtnBitmap = addReflection(resizeBitmap(btnBitmap));
		}
		
		image.setImageBitmap(addBtnBitmap);
		
		image.setTag(addBtnTag);
		item.setOnClickListener(itemClickListener);
	}
	
	/**
	 * Bookmarks load from their thumbnail path and windows use their bitmap; any other WebPage
	 * type leaves the item unchanged. i only decides whether tempBitmap records the centered
	 * window's bitmap.
	 */
	private void setItem(LinearLayout item, WebPage webpage, int i) {
		
		String url = webpage.getUrl();
		if (webpage instanceof Bookmark) {
			String thumb = ((Bookmark) webpage).getThumb();
			setItem(item, thumb, url);
		} else if (webpage instanceof Windows) {
			Bitmap bitmap = ((Windows) webpage).getBm();
			if (i == selectedIndex) {
				tempBitmap = bitmap;
				setItem(item, tempBitmap, url);
			} else {
				setItem(item, bitmap, url);
			}
		}
		
	}
	
	/**
	 * Same dispatch without an index, used for parked items about to slide in.
	 */
	private void setItem(LinearLayout item, WebPage webpage) {
		
		String url = webpage.getUrl();
		if (webpage instanceof Bookmark) {
			String thumb = ((Bookmark) webpage).getThumb();
			setItem(item, thumb, url);
		} else if (webpage instanceof Windows) {
			Bitmap bitmap = ((Windows) webpage).getBm();
			setItem(item, bitmap, url);
		}
		
	}
	
	/**
	 * A cached bookmark thumbnail is shown at once. Otherwise the file is decoded and resized on a
	 * worker thread, and the result is cached, and shown on the thread that created the Handler if
	 * the view still shows this url.
	 */
	private void setItem(LinearLayout item, final String thumb, final String url) {
		final ImageView image = (ImageView) item.getChildAt(0);
		
		Log.i("test_browser", "thumb = " + thumb + ", url = " + url);
		// A null path shows the placeholder, a cached path shows at once, and an uncached path
		// starts a decode.
		if (thumb == null || imageCache.get(thumb) == null) {
			if (thumb == null) {
				image.setImageResource(R.drawable.label_temp);
			} else {
				image.setImageResource(R.drawable.label_temp);
				// The placeholder is replaced by null right away, so the image stays empty until
				// the decode result arrives.
				image.setImageDrawable(null);
				
				// The Handler binds to the looper of the thread calling setItem, so handleMessage
				// runs there after this method has returned and the url tag below is already set.
				final Handler imageHandler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 0:
								Bitmap bitmap = (Bitmap) msg.obj;
								// The tag check drops the result if the item was cleared or given
								// another url in the meantime; the bitmap is cached in either
								// case.
								if (url.equals(image.getTag())) {
									image.setImageBitmap(bitmap);
								}
								imageCache.put(thumb, bitmap);
								break;
						}
						super.handleMessage(msg);
					}
				};
				
				new Thread() {
					@Override
					public void run() {
						// decodeFile returns null for a file it cannot decode; resizeBitmap and
						// addReflection pass null through, and then no message is sent.
						Bitmap bm = BitmapFactory.decodeFile(thumb); 
						Log.i("test_resize", "thumb = " + thumb);
						Bitmap reflectionBitmap = addReflection(resizeBitmap(bm));
						
						if (bm != null) {
							Message msg = imageHandler.obtainMessage(0);
				    		
				    		msg.obj = reflectionBitmap;
				    		imageHandler.sendMessage(msg);
						}
					}
			    }.start();
			}
		}else{
			image.setImageBitmap(imageCache.get(thumb));
		}
		
		// handleMessage compares its url against this tag.
		image.setTag(url);
	}
	
	/**
	 * Window bitmaps are resized and banded on every call, without caching; a null or zero-sized
	 * bitmap shows the placeholder.
	 */
	private void setItem(LinearLayout item, Bitmap bitmap, String url) {
		ImageView image = (ImageView) item.getChildAt(0);
		
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			image.setImageBitmap(addReflection(resizeBitmap(bitmap)));
		} else {
			image.setImageResource(R.drawable.label_temp);
		}
		item.setVisibility(View.VISIBLE);
		image.setVisibility(View.VISIBLE);
		image.setTag(url);
	}
	
	/**
	 * Removing the url tag also causes any pending thumbnail decode for this item to be ignored
	 * when it arrives.
	 */
	private void clearItem(LinearLayout item) {
		
		ImageView image = (ImageView) item.getChildAt(0);
		image.setImageBitmap(null);
		image.setTag(null);
	}
	
	private void copyItem(LinearLayout newItem, LinearLayout copiedItem) {
		ImageView newImage = (ImageView) newItem.getChildAt(0);
		ImageView copiedImage = (ImageView) copiedItem.getChildAt(0);
		newImage.setImageDrawable(copiedImage.getDrawable());
		if (copiedImage.getTag() != null) {
			newImage.setTag(copiedImage.getTag());
		}
	}
	
	/**
	 * Renames slot tags after a move so that tag i again names the item at slot i. For toLeft with
	 * slots A, B, C and right parked item R: A gets the spare tag, B becomes 0 and C becomes 1.
	 * With boundaryAnim, R (now in slot 2) becomes 2 and A becomes the right parked item;
	 * otherwise A, already moved into slot 2, becomes 2.
	 */
	private void resetTags(boolean toLeft, boolean boundaryAnim) {
		Log.i("test_browser", "reset tags, toleft = " + toLeft);
		// viewCount is never a slot tag, so it serves as a spare tag for finding the outgoing item
		// after the others have been renamed.
		int temp = viewCount;
		
		if (toLeft) {
			// Ascending order matters: each item takes a tag whose previous holder has already
			// been renamed, so findViewWithTag never sees two items with the same tag. The right
			// shift below loops downward for the same reason.
			for (int i = 0; i < viewCount; i++) {
				LinearLayout item = (LinearLayout) this.findViewWithTag(i);
				
				if (i == 0) {
					item.setTag(temp);
				} else {
					item.setTag(i - 1);
				}
			}
			
			LinearLayout tempItem = (LinearLayout) this.findViewWithTag(temp);
			if (boundaryAnim) {
				rightMostItem.setTag(viewCount - 1);
				rightMostItem = tempItem;
				rightMostItem.setTag("right");
			} else {
				tempItem.setTag(viewCount - 1);
			}
			
		} else {
			for (int i = viewCount - 1; i >= 0; i--) {
				LinearLayout item = (LinearLayout) this.findViewWithTag(i);
				
				if (i == viewCount - 1) {
					item.setTag(temp);
				} else {
					item.setTag(i + 1);
				}
			}
			
			LinearLayout tempItem = (LinearLayout) this.findViewWithTag(temp);
			if (boundaryAnim) {
				leftMostItem.setTag(0);
				leftMostItem = tempItem;
				leftMostItem.setTag("left");
			} else {
				tempItem.setTag(0);
			}
		}
	}
	
	/**
	 * Removes the centered page. The center fades at once, the neighbours close the gap, and the
	 * page is removed from box and from dataList after the animations are set up. With the add
	 * button shown and one page left, deletion is refused.
	 */
	public void deleteItem() {
		
		if (dataList.size() == 1 && hasAddBtn) {
			box.showToast(R.string.last_label_no_deletion);
			setDelStatus(false);
		} else {
			LinearLayout centerItem = (LinearLayout) this.findViewWithTag(viewCount / 2);
			// Saved because the last-page case lowers selectedIndex before the removal below.
			int deletedIndex = selectedIndex;
			
			centerItem.setAlpha(0F);
			
			LinearLayout item = null;
			// Deleting the last page moves the selection left, and slot 0 slides into the center.
			// With 3 pages, no add button and selectedIndex 2: selectedIndex becomes 1, page 1
			// moves to the center and page 0 comes in from the left park.
			if (selectedIndex == dataList.size() - 1) {
				
				// delete the last one
				selectedIndex--;
				for (int i = 0; i < viewCount / 2; i++) {
					 item = (LinearLayout) this.findViewWithTag(i);
					
					if (i == viewCount / 2 - 1) {
						item.animate().x(paramsList.get(i + 1).x).y(paramsList.get(i + 1).y).scaleX(1.0F).scaleY(1.0F).setDuration(animDuration).setListener(null);
					} else {
						item.animate().x(paramsList.get(i + 1).x).y(paramsList.get(i + 1).y).setDuration(animDuration).setListener(null);
					}
				}
				
				// Same left-neighbour test as moveToRight. The indexes read here are below
				// deletedIndex, so they stay valid after the removal later on.
				if ((selectedIndex >= (viewCount / 2 - 1) && hasAddBtn) || selectedIndex >= viewCount / 2) {
					// a data item or the add button slides in from the left
					if (selectedIndex - viewCount / 2 >= 0) {
						setItem(leftMostItem, dataList.get(selectedIndex - viewCount / 2));
					} else if (selectedIndex == viewCount / 2 - 1){
						setAddBtn(leftMostItem);
					}
					
					leftMostItem.animate().x(paramsList.get(0).x).y(paramsList.get(0).y).alpha(1.0f).setDuration(animDuration)
							.setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {
									canKey = false;
								}
			
								@Override
								public void onAnimationRepeat(Animator animation) {
			
								}
			
								@Override
								public void onAnimationEnd(Animator animation) {
									// The faded old center jumps to the left park and becomes the
									// parked item.
									LinearLayout centerItem = (LinearLayout) findViewWithTag(viewCount / 2);
									
									centerItem.animate().x(leftMostParams.x).y(leftMostParams.y).scaleX(scale).scaleY(scale).setDuration(0)
											.setListener(new Animator.AnimatorListener() {
												@Override
												public void onAnimationStart(Animator animation) {
													canKey = false;
												}
			
												@Override
												public void onAnimationRepeat(Animator animation) {
			
												}
			
												@Override
												public void onAnimationEnd(Animator animation) {
													resetTagsAfterDelete(false, true);
													canKey = true;
				
												}
			
												@Override
												public void onAnimationCancel(Animator animation) {
			
												}
											});
									
								}
			
								@Override
								public void onAnimationCancel(Animator animation) {
			
								}
							});
				} else {
					
					// With no left neighbour, the faded center item is cleared and put into slot 0
					// as the empty slot; animListener re-enables keys when that jump ends.
					item.animate().setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							canKey = false;
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {

							LinearLayout centerItem = (LinearLayout) findViewWithTag(viewCount / 2);
							clearItem(centerItem);
							// Tags are renamed before the jump, so slot lookups already see the
							// new layout.
							resetTagsAfterDelete(false, false);
							centerItem.animate().x(paramsList.get(0).x).y(paramsList.get(0).y).scaleX(scale).scaleY(scale)
									.setDuration(0).setListener(animListener);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
				}
			} else {
				// delete the others
				for (int i = viewCount / 2 + 1; i < viewCount; i++) {
					item = (LinearLayout) this.findViewWithTag(i);
					
					if (i == viewCount / 2 + 1) {
						item.animate().x(paramsList.get(i - 1).x).y(paramsList.get(i - 1).y).scaleX(1.0F).scaleY(1.0F).setDuration(animDuration).setListener(null);
					} else {
						item.animate().x(paramsList.get(i - 1).x).y(paramsList.get(i - 1).y).setDuration(animDuration).setListener(null);
					}
				}
				
				// Deleting a middle page keeps selectedIndex, and the right slot moves into the
				// center. A page two places right exists when selectedIndex < size - 2: with 5
				// pages and selectedIndex 1, page 3 enters and after the removal becomes index 2,
				// the new right neighbour.
				if (selectedIndex < dataList.size() - viewCount / 2  - 1) {
					
					setItem(rightMostItem, dataList.get(selectedIndex + viewCount / 2 + 1));
					
					rightMostItem.animate().x(paramsList.get(viewCount - 1).x).y(paramsList.get(viewCount - 1).y).alpha(1.0f).setDuration(animDuration)
							.setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {
									canKey = false;
								}
			
								@Override
								public void onAnimationRepeat(Animator animation) {
			
								}
			
								@Override
								public void onAnimationEnd(Animator animation) {
									// The faded old center jumps to the right park and becomes the
									// parked item.
									LinearLayout centerItem = (LinearLayout) findViewWithTag(viewCount / 2);
									
									centerItem.animate().x(rightMostParams.x).y(rightMostParams.y).scaleX(scale).scaleY(scale).setDuration(0)
											.setListener(new Animator.AnimatorListener() {
												@Override
												public void onAnimationStart(Animator animation) {
													canKey = false;
												}
			
												@Override
												public void onAnimationRepeat(Animator animation) {
			
												}
			
												@Override
												public void onAnimationEnd(Animator animation) {
													resetTagsAfterDelete(true, true);
													canKey = true;
				
												}
			
												@Override
												public void onAnimationCancel(Animator animation) {
			
												}
											});
									
								}
			
								@Override
								public void onAnimationCancel(Animator animation) {
			
								}
							});
					
				} else {
					
					item.animate().setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							canKey = false;
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							
							// With nothing further right, the faded center is cleared and becomes
							// the empty right slot.
							LinearLayout centerItem = (LinearLayout) findViewWithTag(viewCount / 2);
							clearItem(centerItem);
							resetTagsAfterDelete(true, false);
							centerItem.animate().x(paramsList.get(viewCount - 1).x).y(paramsList.get(viewCount - 1).y).scaleX(scale).scaleY(scale)
									.setDuration(0).setListener(animListener);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
					
				}
			}
			
			
			// The page is reported to box before it leaves the list: bookmarks by object, windows
			// by index.
			if (dataList.get(deletedIndex) instanceof Bookmark) {
				box.removeBookmark((Bookmark)dataList.get(deletedIndex));
			}  else if (dataList.get(deletedIndex) instanceof Windows) {
				box.removeLabel(deletedIndex);
			}
			dataList.remove(deletedIndex);
			setDelStatus(false);
			
			// When the list empties and there is no add button, the gallery hides and focus goes
			// back to the toolbar.
			if (dataList.size() == 0 && !hasAddBtn) {
				box.resetToolbarFocus();
				setVisibility(View.INVISIBLE);
				box.showToast(R.string.no_bookmark);
			}
			
			// The count drops by one from its current value rather than being recomputed from the
			// list.
			progressBar.setCount(progressBar.getCount() - 1);
			
			resetItemInfo();
		}
		
	}
	
	/**
	 * Refreshes title, delete tip and progress position from selectedIndex; an index past the end
	 * of the list leaves the title and tip unchanged.
	 */
	private void resetItemInfo() {
		if (selectedIndex >= 0 && selectedIndex < dataList.size()) {
			titleText.setText(dataList.get(selectedIndex).getTitle());
			delTipImage.setVisibility(View.VISIBLE);
		} else if (selectedIndex == -1) {
			titleText.setText(R.string.new_label);
			delTipImage.setVisibility(View.INVISIBLE);
		}
		
		if (hasAddBtn) {
			progressBar.setProgress(selectedIndex + 1);
		} else {
			progressBar.setProgress(selectedIndex);
		}
	}
	
	/**
	 * Renames tags after a delete so slot numbers match positions again. The center item is
	 * fetched before the loop because the loop gives its tag to the item that moved into the
	 * center. For toLeft, slot 2 becomes 1; with boundaryAnim the right parked item (now in slot
	 * 2) becomes 2 and the old center becomes the right parked item, otherwise the old center,
	 * already moved into slot 2, becomes 2.
	 */
	private void resetTagsAfterDelete(boolean toLeft, boolean boundaryAnim) {
		Log.i("test_browser", "reset tags, toleft = " + toLeft);
		
		if (toLeft) {
			LinearLayout centerItem = (LinearLayout) findViewWithTag(this.viewCount / 2);
			
			for (int i = this.viewCount / 2 + 1; i < this.viewCount; i++) {
				LinearLayout item = (LinearLayout) this.findViewWithTag(i);
				item.setTag(i - 1);
			}
			
			if (boundaryAnim) {
				rightMostItem.setTag(this.viewCount - 1);
				rightMostItem = centerItem;
				rightMostItem.setTag("right");
			} else {
				centerItem.setTag(this.viewCount- 1);
			}
		} else {
			LinearLayout centerItem = (LinearLayout) findViewWithTag(this.viewCount / 2);
			
			for (int i = this.viewCount / 2 - 1; i >= 0; i--) {
				LinearLayout item = (LinearLayout) this.findViewWithTag(i);
				item.setTag(i + 1);
			}
			
			if (boundaryAnim) {
				leftMostItem.setTag(0);
				leftMostItem = centerItem;
				leftMostItem.setTag("left");
			} else {
				centerItem.setTag(0);
			}
		}
	}
	
	/**
	 * The keys handled here return true even when canKey blocks them, so they never reach super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = true;
		Log.i("test_browser", "label gallery onkey down");
		switch(keyCode) {
			// DOWN toggles delete mode.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (canKey) {
					if (delStatus) {
						setDelStatus(false);
						break;
					} else {
						setDelStatus(true);
					}
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (canKey) {
					if (delStatus) {
						setDelStatus(false);
					}
					// LEFT can reach -1 only when the add button exists; selectedIndex changes
					// before moveToRight, which reads the new value.
					if (selectedIndex > 0) {
						selectedIndex--;
						moveToRight();
					} else if (hasAddBtn && selectedIndex == 0){
						selectedIndex--;
						moveToRight();
					}
				}
				break;
					
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (canKey) {
					if (delStatus) {
						setDelStatus(false);
					}
					// RIGHT stops at the last page; there is nothing after it.
					if (selectedIndex < dataList.size() - 1) {
						selectedIndex++;
						moveToLeft();
					}
				}
				break;
				
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (canKey) {
					if (delStatus) {
						deleteItem();
					} else {
						onItemClick();
					}
				}
				break;
			
			case KeyEvent.KEYCODE_DPAD_UP:
				// UP leaves delete mode and gives focus away even while an animation runs; it then
				// falls into the BACK case, which calls giveUpFocus again when canKey is set.
				if (delStatus) {
					setDelStatus(false);
				}
				giveUpFocus();
				// falls through to the back key handling
			case KeyEvent.KEYCODE_BACK:
				// BACK first leaves delete mode; a second press gives focus away.
				if (canKey) {
					if (delStatus) {
						setDelStatus(false);
					} else {
						giveUpFocus();
					}
				}
				break;
				
			default:
				consume = super.onKeyDown(keyCode, event);
		}
		
		return consume;
	}
	
	/**
	 * A click first leaves delete mode and takes focus from the toolbar, then acts on what was
	 * clicked: the add button, or a slot identified by its Integer tag.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			setDelStatus(false);
			box.setToolbarNoFocus();
			requestFocus();
			selectedImage.setVisibility(View.VISIBLE);
			
			if (canKey) {
				Log.i("browser_click", "selectedIndex = " + selectedIndex + ", btn tag = " + v.getTag());
				ImageView image = (ImageView) ((LinearLayout)v).getChildAt(0);

	            // Reference comparison with addBtnTag. With the add button in slot 0
	            // (selectedIndex 0) the click scrolls it to the center; when it is already
	            // centered (-1), a new label is created.
	            if (image.getTag() == addBtnTag) {
					if (selectedIndex == 0) {
						selectedIndex--;
						moveToRight();
					} else if (selectedIndex == -1) {
						box.addNewLabel();
					}
				} else {
					// A click on the center slot opens its page; the left or right slot steps the
					// selection one place, within the list bounds.
					int tag = (Integer) v.getTag();
					
					if (tag == viewCount / 2) { // click center item, will change to single page view
						
						onItemClick();
					} else if (tag < viewCount / 2 && selectedIndex > 0) {
						
						selectedIndex--;
						moveToRight();
						
					} else if (selectedIndex < dataList.size() - 1 && tag > viewCount / 2) {
						
						selectedIndex++;
						moveToLeft();
					}					
				}
			}	
		}
		
	};
	
/**
 * Opens the centered entry: a bookmark navigates to its url, any other page is shown as a tab by
 * index, and the add button asks box for a new label.
 */
private void onItemClick() {
	if (selectedIndex >= 0) {
		if (dataList.get(selectedIndex) instanceof Bookmark) {
			box.gotoUrl(dataList.get(selectedIndex).getUrl(), true);
		} else {
			box.showTab(selectedIndex);
		}
	} else {
		box.addNewLabel();
	}
}

/**
 * Shared listener that blocks keys for one animation; deleteItem uses it for the zero-length jumps
 * that end a delete.
 */
private Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
	@Override
	public void onAnimationStart(Animator animation) {
		canKey = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		canKey = true;

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}
};
	
	/**
	 * Entering delete mode is refused while the add button is centered; leaving is always allowed.
	 * The delete tip shows only outside delete mode and only for a page.
	 */
	public void setDelStatus(boolean del) {
		if (selectedIndex != -1 || !del) {
			delStatus = del;
			if (del) {
				delBtnImage.setVisibility(View.VISIBLE);
				delTipImage.setVisibility(View.INVISIBLE);
			} else {
				
				delBtnImage.setVisibility(View.INVISIBLE);
				if (selectedIndex != -1) {
					delTipImage.setVisibility(View.VISIBLE);
				} else {
					delTipImage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	
	/**
	 * Hides the selection marks and hands focus to the toolbar through box; the selection itself
	 * is unchanged.
	 */
	private void giveUpFocus() {
		Log.i("test_browser", "giving up focus");
		delTipImage.setVisibility(View.INVISIBLE);
		selectedImage.setVisibility(View.INVISIBLE);
		box.resetToolbarFocus();
	}
	
	/**
	 * Scales to exactly itemBigWidth x itemImageHeight, ignoring aspect ratio: at resolution 1, a
	 * 1280x720 bitmap gets factors 0.34375 and 0.4125 and comes out 440x297. Null or recycled
	 * input gives null.
	 */
	private synchronized Bitmap resizeBitmap(Bitmap bitmap) {
		
		Bitmap bit;
		
		// The matrix is reset on each call because postScale multiplies onto what it already
		// holds; synchronization keeps decode threads and the UI thread from sharing it mid-call.
		if (resizeMatrix == null) {
			resizeMatrix = new Matrix();
		} else {
			resizeMatrix.reset();
		}
		
		if (bitmap != null && !bitmap.isRecycled()) {
			// An XXHIGH-density input is relabeled HIGH on the caller's bitmap itself before the
			// copy is made.
			if (bitmap.getDensity() == DisplayMetrics.DENSITY_XXHIGH) {
				bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
			}

	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        
	        Log.i("test_resize", "original width = " + width + ", original height = " + height);

	        float scaleWidth = ((float) itemBigWidth) / width;
	        float scaleHeight = ((float) itemImageHeight) / height;

	        Log.i("test_resize", "scale width = " + scaleWidth + ", scale height = " + scaleHeight);

	        resizeMatrix.postScale(scaleWidth, scaleHeight);
	        
	        bit = Bitmap.createBitmap(bitmap, 0, 0, width, height, resizeMatrix, true);
	        
	        Log.i("test_resize", "width = " + bit.getWidth() + ", height = " + bit.getHeight());
		} else {
			bit = null;
		}
		
		return bit;
	}

	/**
	 * Returns a new itemBigWidth x itemBigHeight ARGB bitmap with the image at the top. An input
	 * more than 10 px off the image area in either dimension is resized first, so callers may pass
	 * unscaled bitmaps.
	 */
	private Bitmap addReflection(Bitmap originalBitmap) {

        if (originalBitmap == null) {
        	return null;
        } else {
        	if (Math.abs(originalBitmap.getWidth() - itemBigWidth) > 10 || Math.abs(originalBitmap.getHeight() - itemImageHeight) > 10) {
        		originalBitmap = resizeBitmap(originalBitmap);
        	}
        	
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            
            Bitmap reflectionBitmap = Bitmap.createBitmap(itemBigWidth, itemBigHeight, Config.ARGB_8888);
            
            Canvas canvas = new Canvas(reflectionBitmap);
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            
            // The gradient falls from alpha 0x70 at the image's bottom edge toward 0. With DST_IN,
            // the rectangle below itemImageHeight keeps only what is already drawn there, with its
            // alpha multiplied by the gradient.
            Shader shader = new LinearGradient(0, originalBitmap.getHeight(), 0,
                    reflectionBitmap.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, TileMode.MIRROR);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, itemImageHeight, itemBigWidth, reflectionBitmap.getHeight() + reflectionGap, paint);
         
            return reflectionBitmap;
        }
    }
	
	/**
	 * Stores a newly loaded bitmap in the window page at index and, if that index sits in a
	 * visible slot, shows it there resized but without the band. Bookmarks, null bitmaps and
	 * out-of-range indexes are ignored. With selectedIndex 4, index 5 updates slot 2.
	 */
	public void updateBitmapWhenLoaded(Bitmap bitmap, int index) {
		
		Log.i("thread_image", "updating bitmap when loaded !!!!! index = " + index);
		if (index >= 0 && index < dataList.size() && bitmap != null) {
			WebPage page = dataList.get(index);
			
			if (page != null) {
				if (!(page instanceof Bookmark)) {
					Windows data = (Windows) dataList.get(index);
					data.setBm(bitmap);
					
					for (int i = 0; i < viewCount; i++) {
						int j = selectedIndex - (viewCount / 2) + i;
						
						if (j == index) {
							Log.i("thread_image", "No " + j + " view is updating bitmap !!!!!");
							ViewGroup view = (ViewGroup) this.findViewWithTag(i);
							ImageView image = (ImageView) view.getChildAt(0);
							image.setImageBitmap(resizeBitmap(bitmap)); 
						}
					}
				}
			}
		}
	}
}
