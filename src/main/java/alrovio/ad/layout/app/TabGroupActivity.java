/*
 * Hosts a stack of child activities inside one ActivityGroup and shows only the top child's window
 * as its content view. Two parallel lists, mIdList and mIntent, hold each child's id and intent in
 * push order and must stay the same length and order. startChildActivity pushes,
 * replaceChildActivity swaps the top, finishFromChild pops and restarts the new top from its saved
 * intent, and gotoHome and DestroyAllIntent trim or clear the stack. The back key is consumed on
 * key-down and handled on key-up: with one child or none a Yes/No exit dialog appears, otherwise
 * the top child is finished, which brings the framework back into finishFromChild.
 */
package alrovio.ad.layout.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import java.util.ArrayList;

import alrovio.ad.component.R;

public class TabGroupActivity extends ActivityGroup {
	/**
	 * Context for the exit dialog; onCreate sets it to the parent activity when this group is
	 * itself embedded, so the dialog attaches to a window that is on screen.
	 */
	private Context mContext;
	/**
	 * Child ids, bottom of the stack first; the intent at the same index in mIntent belongs to the
	 * same child.
	 */
	private ArrayList<String> mIdList;
	private ArrayList<Intent> mIntent = new ArrayList<Intent>();

	ViewAnimator mViewAnimator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIdList == null) {
			mIdList = new ArrayList<String>();
		}

		if (getParent() != null) {
			mContext = this.getParent();
		} else {
			mContext = this;
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		if (manager == null) {
			System.out.println("manager = null");
		}
		// Index of the top entry, or -1 when the stack is empty, which leads to the exit dialog
		// instead of a pop.
		int len = mIdList.size() - 1;
		System.out.println("=======size=" + mIdList.size());
		System.out.println("=======idx=" + len);

		if (len < 0) {
			showAlertDialog("Exit Program", "Do you exit program?");
		} else if (len >= 0) {

			System.out.println("=======idx=" + len);
			// Example: ids [A,B,C] give len 2; C is destroyed and removed from both lists at the
			// same index, then B at index 1 is restarted and slides in from the right.
			manager.destroyActivity(mIdList.get(len), false);
			mIdList.remove(len);
			mIntent.remove(len);
			len--;
			if (len >= 0) {
				System.out.println("=======idx=" + len);
				String newID = mIdList.get(len);
				Intent i = mIntent.get(len);
				// The stored intent already carries FLAG_ACTIVITY_CLEAR_TOP, because addFlags in
				// startChildActivity changes the intent it returns.
				Window window = manager.startActivity(newID, i);
				Animation anim1 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_right);

				setContentView(window.getDecorView());
				window.getDecorView().startAnimation(anim1);
			}
		}

	}

	/**
	 * Only drops bookkeeping; the child is not destroyed in the manager, and an index outside the
	 * lists throws IndexOutOfBoundsException.
	 */
	public void removeChildActivity(int postion) {
		mIdList.remove(postion);
		mIntent.remove(postion);
	}

	public int getChildActivitySize() {
		return mIdList.size();
	}

	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(
				Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// A null window leaves both lists unchanged, so nothing is pushed for a child that did not
		// start.
		if (window != null) {
			System.out.println("======add Activity size = " + mIdList.size()
					+ "=======");
			System.out.println("======add Activity size2 = " + mIntent.size()
					+ "=======");
			mIdList.add(Id);
			mIntent.add(intent);

			Animation anim1 = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_left);

			setContentView(window.getDecorView());
			window.getDecorView().startAnimation(anim1);

		}
	}

	public void replaceChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(
				Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			System.out.println("=======replaceChildActivity======="
					+ mIdList.size() + "============");
			System.out.println("=======replaceChildActivity2======="
					+ mIntent.size() + "============");
			// With an empty stack nothing is removed and the new child simply becomes the only
			// entry; the removed child is not destroyed in the manager and no animation runs.
			int s = mIdList.size() - 1;
			if (s >= 0) {
				mIdList.remove(s);
				mIntent.remove(s);
			}
			mIdList.add(Id);
			mIntent.add(intent);
			System.out.println("=======after replaceChildActivity======="
					+ mIdList.size() + "============");
			System.out.println("=======after replaceChildActivity2======="
					+ mIntent.size() + "============");

			setContentView(window.getDecorView());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key on key-down leaves onKeyUp as the only place it is handled,
			// so one press acts once.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// Clearing the flag first means a back press always shows a new dialog; only
		// finishFromChild on an empty stack can reach the finish branch in showAlertDialog.
		is_show_dialog = false;
		int size = mIdList.size();
		// The root child is never finished by back; with it alone on the stack the user is asked
		// to exit instead.
		if (size <= 1) {
			showAlertDialog("Exit Program", "Do you exit program?");
		} else {
			Activity current = getLocalActivityManager().getActivity(
					mIdList.get(size - 1));

			if (current == null) {
				System.out.println("current null");
			} else {
				System.out.println("Activity Current finish = "
						+ current.toString());
				// Finishing a child makes the framework call finishFromChild on this group, which
				// does the actual pop and restore.
				current.finish();
				current.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_right);
			}
		}
	}

	/**
	 * Empty hook that runs just before System.exit when the user confirms; subclasses can override
	 * it.
	 */
	protected void onExitApp() {

	}

	AlertDialog.Builder builder;
	AlertDialog alertDialog;
	boolean is_show_dialog = false;

	private void showAlertDialog(String Title, String msg) {
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(Title);
		builder.setMessage(msg);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						is_show_dialog = false;
						onExitApp();
						System.exit(0);

					}
				});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				is_show_dialog = false;
				dialog.cancel();
			}
		});

		// A second request while the dialog is up closes the group
		if (is_show_dialog == false) {
			builder.show();
			is_show_dialog = true;
		} else {

			finish();

		}

	}

	public void gotoHome() {
		LocalActivityManager manager = getLocalActivityManager();
		Intent t;
		String id;
		// All children above index 0 are destroyed, both lists are cleared, and the first child is
		// pushed again as the only entry through startChildActivity; if that start returns no
		// window, the stack stays empty.
		if (mIdList.size() > 0) {
			for (int i = 1; i < mIdList.size(); i++) {
				manager.destroyActivity(mIdList.get(i), false);
			}
			id = mIdList.get(0);
			t = mIntent.get(0);
			mIdList.clear();
			mIntent.clear();
			startChildActivity(id, t);
		}
	}

	/**
	 * Destroys every child and clears both lists, but leaves the current content view in place.
	 */
	public void DestroyAllIntent() {
		LocalActivityManager manager = getLocalActivityManager();
		if (mIdList.size() > 0) {
			for (int i = 0; i < mIdList.size(); i++) {
				manager.destroyActivity(mIdList.get(i), false);
			}
			mIdList.clear();
			mIntent.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
