/*
 * Posts a task's or an activity's progress to Facebook as a status update or a photo, using the
 * library's active Session. One shared instance is kept, built from the first context and
 * PlannerDBAccessMgr given to getFacebookMgr. performPublish decides whether to post, and
 * postFacebook builds the text from string resources, TaskActivity fields and the database. It
 * then sends an async Request whose callback reports the outcome as a toast through
 * showPublishResult. logoutFacebook closes the session and clears its token.
 */
package com.pc.lifeeventmanager.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.pc.lifeeventmanager.PlanTypeEnum;
import com.pc.lifeeventmanager.R;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.util.ImageUtils;

import java.util.List;

public class FacebookMgr {

	private GraphPlace place;
	private List<GraphUser> tags;

	private PlannerDBAccessMgr dbMgr;
	private Context context;

	public enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * ACT_STATUS_DETAILS and ACT_STATUS_DETAILS_PHOTO build the same message, and the photo type
	 * also uploads the activity's image. ACT_LIST summarises every activity of a task.
	 */
	public enum FB_POST_TYPE {
		ACT_STATUS_DETAILS, ACT_STATUS_DETAILS_PHOTO, ACT_LIST
	}

	private static FacebookMgr facebookMgr;

	private FacebookMgr(Context mContext, PlannerDBAccessMgr dbMgr) {
		this.context = mContext;
		this.dbMgr = dbMgr;
	}

	/**
	 * The first call's context and dbMgr are kept for the life of the process, and arguments to
	 * later calls are ignored.
	 */
	public static FacebookMgr getFacebookMgr(Context mContext, PlannerDBAccessMgr dbMgr) {
		if (facebookMgr == null) {
			facebookMgr = new FacebookMgr(mContext, dbMgr);
		}

		return facebookMgr;
	}

	/**
	 * True only when an active session exists, is open, and a user object has been supplied.
	 */
	public boolean isLoggedInFacebook(GraphUser fbUser) {
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened() && fbUser != null);

	}

	public void performPublish(PendingAction action, boolean allowNoSession, FB_POST_TYPE fbPostingType,
			GraphUser fbUser, Task activeTask, TaskActivity activeTaskActivity, TaskActivity vendor) {
		Session session = Session.getActiveSession();
		// Either branch leads to postFacebook, which checks fbUser and publish permission again
		// itself.
		if (session != null && hasPublishPermission()) {
			// We can do the action right away.
			handlePendingAction(fbPostingType, fbUser, activeTask, activeTaskActivity, vendor);
		} else if (allowNoSession) {
			// We don't have an open session, but we may be able to do the
			// action
			// regardless. For example, a call to request the logged in user
			// requires
			// an open session, but a request for an app backed by shared
			// credentials and
			// not a specific user does not

			handlePendingAction(fbPostingType, fbUser, activeTask, activeTaskActivity, vendor);
		}

	}

	private void handlePendingAction(FB_POST_TYPE fbPostingType, GraphUser fbUser, Task activeTask,
			TaskActivity activeTaskActivity, TaskActivity vendor) {

		postFacebook(fbPostingType, fbUser, activeTask, activeTaskActivity, vendor);
	}

	private void postFacebook(FB_POST_TYPE fbPostingType, GraphUser fbUser, Task activeTask,
			TaskActivity activeTaskActivity, TaskActivity vendor) {
		// A null user gets this toast, and because of the next check, no post is made.
		if (fbUser == null) {
			Toast.makeText(context, "FB user not initialized", Toast.LENGTH_LONG).show();
		}
		// Without the publish_actions permission, nothing is sent and no message is shown.
		if (fbUser != null && hasPublishPermission()) {
			String message = null;
			switch (fbPostingType) {
			case ACT_STATUS_DETAILS:
				message = getActivityDetailFBMessage(activeTaskActivity, vendor, fbUser);
				break;
			case ACT_STATUS_DETAILS_PHOTO:
				message = getActivityDetailFBMessage(activeTaskActivity, vendor, fbUser);
				break;
			case ACT_LIST:
				message = getActivityListFBMessage(activeTask, fbUser);
				break;

			}

			if (message != null) {
				// fb_post_suffix is appended to every post, whether text or photo.
				message += context.getString(R.string.fb_post_suffix);
				// Copied to a final local so the anonymous callbacks can capture it.
				final String messageFinal = message;
				if (fbPostingType == FB_POST_TYPE.ACT_STATUS_DETAILS_PHOTO) {
					String assoFilePath = activeTaskActivity.getAssoFilePath();
					// If there is no file path, or ImageUtils.getImage returns null, the photo
					// type sends nothing at all.
					if (assoFilePath != null) {
						Bitmap actImage = ImageUtils.getImage(context, assoFilePath, 400);
						if (actImage != null) {
							Toast.makeText(context, "Sending Facebook Image Posting", Toast.LENGTH_SHORT).show();
							Request photoRequest = Request.newUploadPhotoRequest(Session.getActiveSession(), actImage,
									new Request.Callback() {
										@Override
										public void onCompleted(Response response) {
											showPublishResult(messageFinal, response.getGraphObject(), response
													.getError());
										}
									});
							Bundle parameters = photoRequest.getParameters();
							// The text goes into the upload's "message" parameter so it is posted
							// with the photo, and it must be set before executeAsync.
							parameters.putString("message", messageFinal);
							photoRequest.executeAsync();
						}
					}
				} else {
					Toast.makeText(context, "Sending Facebook Text Posting", Toast.LENGTH_SHORT).show();
					Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), message, place, tags,
							new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									showPublishResult(messageFinal, response.getGraphObject(), response.getError());
								}
							});
					// executeAsync returns at once, and the callback reports the result later.
					request.executeAsync();
				}
			}
		}
	}

	/**
	 * Reads the active session's granted permissions and looks for "publish_actions".
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains("publish_actions");
	}

	// Plan type 0 activities carry an area, plan type 9 activities an author.
	private String getActivityDetailFBMessage(TaskActivity activity, TaskActivity vendor, GraphUser fbUser) {
		String message;
		// When a vendor is given, it overrides the plan-type choice, and the vendor's rating is
		// always included.
		if (vendor != null) {
			message = context.getString(R.string.fb_act_det_rating_vendor_status_update, fbUser.getFirstName(),
					vendor.getName(), activity.getName(), PlanTypeEnum.PlanTypes.getPlanTypeNameByPlanType((int) activity
							.getPlanType()), vendor.getRating());
		} else {

			if (activity.getPlanType() == 0L) {
				// Only a positive rating selects the rating template; a rating of zero or below is
				// left out of the post.
				if (activity.getRating() > 0) {
					message = context.getString(R.string.fb_act_det_rating_status_update, fbUser.getFirstName(),
							activity.getName(), activity.getArea(), activity.getRating(), activity.getCompletetime());
				} else {
					message = context.getString(R.string.fb_act_det_status_update, fbUser.getFirstName(),
							activity.getName(), activity.getArea(), activity.getCompletetime());
				}
			} else if (activity.getPlanType() == 9L) {
				if (activity.getRating() > 0) {
					message = context.getString(R.string.fb_act_det_rating_bhelki_status_update,
							fbUser.getFirstName(), activity.getName(), activity.getAuthor(), activity.getRating(),
							activity.getCompletetime());
				} else {
					message = context.getString(R.string.fb_act_det_bhelki_status_update, fbUser.getFirstName(),
							activity.getName(), activity.getAuthor(), activity.getCompletetime());
				}
			} else {
				// Every other plan type uses its name from PlanTypeEnum in one shared template.
				message = context.getString(R.string.fb_act_det_common_status_update, fbUser.getFirstName(),
						activity.getName(), PlanTypeEnum.PlanTypes.getPlanTypeNameByPlanType((int) activity.getPlanType()),
						activity.getCompletetime());

			}
		}

		return message;
	}

	private String getActivityListFBMessage(Task task, GraphUser fbUser) {
		// Reloads the task by ID so the name and counts come from the database rather than from
		// the passed object.
		Task activeTask = dbMgr.getTask(task.getId());
		int activityCnt = activeTask.getActivityCnt();

		int completedActivities = dbMgr.getCompleteActivitiesCnt(activeTask.getId());
		int msgStrtrRes = R.string.fb_act_list_common_status_update;

		// The template is chosen from the passed task's plan type, while the header values come
		// from the reloaded task.
		if (task.getPlanType() == 0L) {
			msgStrtrRes = R.string.fb_act_list_status_update;
		} else if (task.getPlanType() == 9L) {
			msgStrtrRes = R.string.fb_act_list_bhelki_status_update;
		}
		// The template arguments are the first name, the completed count, the task name, the total
		// activity count and the plan type name, for example 2 done out of 5.
		StringBuffer messageBuffer = new StringBuffer(context.getString(msgStrtrRes, fbUser.getFirstName(),
				completedActivities, activeTask.getName(), activityCnt, PlanTypeEnum.PlanTypes.getPlanTypeNameByPlanType((int) activeTask
						.getPlanType())));

		List<TaskActivity> activities = dbMgr.getActivities(activeTask.getId());

		// Each activity adds one line. For plan type 0 this looks like "Hike, Hills - Completed on
		// <completetime>", and for plan type 9 like "Read by <author> - Planned".
		for (TaskActivity activity : activities) {
			messageBuffer.append(activity.getName());

			if (activity.getPlanType() == 0L) {
				messageBuffer.append(", " + activity.getArea());
			} else if (activity.getPlanType() == 9L) {
				messageBuffer.append(" by " + activity.getAuthor());
			}
			if (activity.isComplete()) {
				messageBuffer.append(" - Completed on  " + activity.getCompletetime() + "\n");
			} else {
				messageBuffer.append(" - Planned\n");
			}
		}
		return messageBuffer.toString();
	}

	private void showPublishResult(String message, GraphObject result, FacebookRequestError error) {
		String alertMessage = null;
		if (error == null) {
			// On success, the response is viewed through GraphObjectWithId to get the new post's
			// ID for the success message.
			String id = result.cast(GraphObjectWithId.class).getId();
			alertMessage = context.getString(R.string.successfully_posted_post, message, id);
		} else {
			alertMessage = "Facebook posting failed : " + error.getErrorMessage();
		}

		Toast.makeText(context, alertMessage, Toast.LENGTH_LONG).show();

	}

	/**
	 * A typed view used with cast, so getId reads the response's id property.
	 */
	private interface GraphObjectWithId extends GraphObject {
		String getId();
	}

	public void logoutFacebook() {
		Session session = Session.getActiveSession();
		// An existing session is closed only if it is still open; an already closed one is left as
		// it is.
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {
			// With no active session, a new one is created and made active only so that its stored
			// token can be cleared.
			session = new Session(context);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}
	}
}
