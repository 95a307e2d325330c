/*
 * Shows an attribute tag picker for search filters and keeps the session's SearchCondition in step
 * with the tags the user adds or removes. An AttributeTagsHolder builds the view and calls back
 * into this fragment for add, remove and text-query events. Each tag change edits searchCondition,
 * redraws the holder and posts an ACTION code to the parent fragment under KEY. Typed text goes to
 * a task service through the taskServer proxy. The answer comes back in postResult, which filters
 * out tags already chosen and hands the list to the drop-down listener saved by the latest query.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.AttributeTagsHolder;
import com.jalvivex.jalvivex.adapter.InterfaceHelper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.models.AttributeAutoCompleteListObject;
import com.jalvivex.jalvivex.models.AttributeTagInfo;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.response.AttributeAutoCompleteResponse;
import com.jalvivex.jalvivex.service.TaskService;
import com.jalvivex.jalvivex.task.ITaskServer;
import com.jalvivex.jalvivex.task.TasksID;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.util.Collections;
import java.util.List;

import will.android.library.Exception.BaseException;
import will.android.library.service.AnnotationServiceHelp;
import will.android.library.service.ServiceHelp;

public class AttributeFilterDialogFragment extends JalvivexFragment implements InterfaceHelper.ISearchConditionUpdatedListener, InterfaceHelper.IAttributeAddRemoveListener, InterfaceHelper.IAttributeTextQueryListener<AttributeTagInfo>, ServiceHelp.IServiceHelp {

    /**
     * Result key and bundle entry name that the parent fragment listens on; the four int codes
     * below are the only values this fragment ever puts under ACTION.
     */
    public static final String KEY = "AttributeFilterDialogKey";
    public static final String ACTION = "AttributeFilterDialogAction";
    public static final int ATTRIBUTE_ADDED = 1;
    public static final int ATTRIBUTE_REMOVED = 2;
    public static final int BACK_CLICKED = 3;
    public static final int FRAGMENT_STOPPED = 4;

    public final String title = "";
    public SearchCondition searchCondition;
    public BroadcastReceiver taskReceiver = null;
    public long fragmentIdentifier;
    public ITaskServer taskServer;
    public String[][] attributeList;
    public AttributeTagsHolder tagsHolder;
    /**
     * Replaced on every text query and read in postResult, so results go to the listener of the
     * most recent query; null until the first query arrives.
     */
    public InterfaceHelper.IAttributeDropDownDataListener attributeDropDownDataListener = null;

    public AttributeFilterDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the callbacks have a condition to edit before the view exists; onCreateView
        // reads it again from the session.
        searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        tagsHolder = new AttributeTagsHolder();
        // The same fragmentIdentifier goes to the proxy created next and to
        // ServiceHelp.onServiceStart in onResume, which also receives this fragment as its
        // callback.
        fragmentIdentifier = ServiceHelp.onCreate(savedInstanceState);
        taskServer = AnnotationServiceHelp.createProxyInterface(getActivity(), TaskService.class, fragmentIdentifier, ITaskServer.class, TasksID.MethodHandler.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment passes itself three times, as the listener the holder calls back for tag
        // changes, text queries and condition updates.
        View rootDialog = tagsHolder.initView(getContext(), inflater, container, SearchFilter.FilterType.ATTRIBUTES_DEFAULT, this, this, this);

        //Loading all the attributes
        searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        tagsHolder.emptyView.setVisibility(View.VISIBLE);
        //Get attribute list from resources
        attributeList = Utils.getArrayFromResource(getContext(), R.array.attribute_tags_default_list);
        // Fills the holder from the resource list and the tags already in the current condition.
        tagsHolder.loadAttributesData(attributeList, searchCondition);
        List<AttributeTagInfo> dataList = tagsHolder.dropDownAdapter.getList();
        List<AttributeTagInfo> lastSelectedAttributes = JalvivexSession.getInstance(getContext()).getLastSelectedAttributes();
        // Appends the recently used tags, after filtering them against searchCondition, to the
        // list returned by the drop-down adapter.
        dataList.addAll(AttributeTagInfo.removeSelectedAttributes(lastSelectedAttributes, searchCondition));

        //Bundle parameters sent to the parent fragment.
        Bundle results = new Bundle();
        // Posted as soon as the view is built, before any user action, so the parent receives
        // BACK_CLICKED under KEY every time this view is recreated.
        results.putInt(ACTION, BACK_CLICKED);
        getParentFragmentManager().setFragmentResult(KEY, results);

        return rootDialog;
    }

    /**
     * Left empty; the tag callbacks below edit searchCondition directly.
     */
    @Override
    public void onSearchConditionUpdated(SearchCondition searchCondition) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver exists only between onResume and onPause; onPause stops it and sets the
        // field back to null.
        taskReceiver = ServiceHelp.onServiceStart(getActivity(), fragmentIdentifier, this);
        sendScreenEventOnce(R.string.screen_search_filters, R.string.screen_firebase_filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceHelp.onServiceStop(getActivity(), taskReceiver);
        taskReceiver = null;
    }

    @Override
    public void onStop() {
        //Bundle parameters sent to the parent fragment.
        Bundle results = new Bundle();
        // Sends FRAGMENT_STOPPED to the parent before the superclass stop runs.
        results.putInt(ACTION, FRAGMENT_STOPPED);
        getParentFragmentManager().setFragmentResult(KEY, results);
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void hideKeyboard(EditText editText) {
        // Clears the typed query before the activity hides the keyboard.
        editText.setText("");
        getBaseActivity().hideKeyboard();
    }

    @Override
    public void addAttributeTag(AttributeTagInfo attributeTagInfo) {
        // Appends the tag id and records the tag as recently used, then sorts the id list so the
        // holder redraws the tags in ascending id order; afterwards the parent gets
        // ATTRIBUTE_ADDED.
        searchCondition.getAttributesTags().add(attributeTagInfo.getId());
        JalvivexSession.getInstance(getContext()).updateLastSelectedAttributes(attributeTagInfo);
        Collections.sort(searchCondition.getAttributesTags());
        tagsHolder.updateTagsList(searchCondition);

        //Bundle parameters sent to the parent fragment.
        Bundle results1 = new Bundle();
        results1.putInt(ACTION, ATTRIBUTE_ADDED);
        getParentFragmentManager().setFragmentResult(KEY, results1);
    }

    @Override
    public void removeAttributeTag(AttributeTagInfo attributeTagInfo) {
        // Removes the id, redraws the tag list and tells the parent ATTRIBUTE_REMOVED; the
        // recently used list is not touched.
        searchCondition.getAttributesTags().remove(attributeTagInfo.getId());
        tagsHolder.updateTagsList(searchCondition);

        //Bundle parameters sent to the parent fragment.
        Bundle results = new Bundle();
        results.putInt(ACTION, ATTRIBUTE_REMOVED);
        getParentFragmentManager().setFragmentResult(KEY, results);
    }

    @Override
    public void onAttributeTextQuery(String attrText, JalvivexEditTextWithFont editText, InterfaceHelper.IAttributeDropDownDataListener attributeDropDownDataListener) {
        // Saved before the branch so both the immediate answer and a later postResult reach this
        // listener.
        this.attributeDropDownDataListener = attributeDropDownDataListener;
        // Non-empty text is sent to the task server with the text as its first and third arguments
        // and an empty second one; otherwise the listener is answered at once with the recently
        // used tags, unfiltered.
        if (!will.android.library.Utils.isNullOrEmpty(attrText))
            taskServer.getAttributeAutoCompleteResults(attrText, "", attrText);
        else {
            if (attributeDropDownDataListener != null) {
                List<AttributeTagInfo> lastSelectedAttributes = JalvivexSession.getInstance(getContext()).getLastSelectedAttributes();
                attributeDropDownDataListener.attributeDropDownDataReceived(lastSelectedAttributes, "");
            }
        }
    }

    @Override
    public List<AttributeTagInfo> getAttributeListAtForClearText() {
        //Remove the selected attributes and send back as dropdown list.
        List<AttributeTagInfo> lastSelectedAttributes = JalvivexSession.getInstance(getContext()).getLastSelectedAttributes();
        // Filters the recently used tags against searchCondition with the same helper that
        // postResult uses.
        List<AttributeTagInfo> resultList = AttributeTagInfo.removeSelectedAttributes(lastSelectedAttributes, searchCondition);
        return resultList;
    }

    @Override
    public void postBefore(Long taskID) {
        super.postBefore(taskID);
    }

    @Override
    public void postException(Long taskID, BaseException e) {
        super.postException(taskID, e);
    }

    @Override
    public void postFinish(Long taskID) {
        super.postFinish(taskID);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long taskID, Result result, T param) {
        // 24582: attribute auto-complete results
        if (24582L == taskID) {
            // Results for any other task id are ignored, and without a saved listener the response
            // is dropped after the casts.
            AttributeAutoCompleteResponse attributeAutoCompleteResponse = (AttributeAutoCompleteResponse) result;
            String queryText = (String) param;
            if (attributeDropDownDataListener != null) {
                List<AttributeTagInfo> attributeTagInfoList = ((AttributeAutoCompleteListObject) attributeAutoCompleteResponse.getData()).getAttributeTagInfoList();
                //Remove selected attributes from the returned list
                List<AttributeTagInfo> resultList = AttributeTagInfo.removeSelectedAttributes(attributeTagInfoList, searchCondition);
                //pass the filtered list to the dropdown listener.
                attributeDropDownDataListener.attributeDropDownDataReceived(resultList, queryText);
            }
        }
    }

    @Override
    public <Result extends Parcelable> void postResult(Long taskID, Result result) {
        // Delegates with a null param, so an auto-complete result arriving here would reach the
        // listener with a null queryText.
        this.postResult(taskID, result, null);
    }
}
