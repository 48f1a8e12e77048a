/*
 * Last step of the profile guide: reads gender, age group and hometown from its layout into the
 * UserMetaInfo passed in the arguments, hands it to ProfileManager, and closes the activity.
 */
package com.daltedex.smartdialer.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.network.matrix_dataplan.R;

/**
 * The profile's second step: gender, age group and hometown; saving ends the guide.
 */
public class CompleteProfileStepTwoFragment extends BaseFragment implements View.OnClickListener {
    private UserMetaInfo mUserMetaInfo;
    /**
     * Kept so that onClick can read the inputs of the same inflated view.
     */
    private View mRoot;

    /** from: "step_one" after the first step, "direct" when the guide starts here. */
    public static CompleteProfileStepTwoFragment newInstance(UserMetaInfo userMetaInfo, String from) {
        CompleteProfileStepTwoFragment fragment = new CompleteProfileStepTwoFragment();
        Bundle args = new Bundle();
        args.putSerializable("userMetaInfo", userMetaInfo);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserMetaInfo = (UserMetaInfo) getArguments().getSerializable("userMetaInfo");
        mRoot = inflater.inflate(R.layout.frag_complete_profile_step_two, container, false);
        mRoot.findViewById(R.id.frag_complete_profile_step_two_ensure).setOnClickListener(this);
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        // getCheckedRadioButtonId gives -1 when nothing is checked; only the female button gives
        // "female", so -1 or any other id gives "male".
        int gender = ((RadioGroup) mRoot.findViewById(R.id.frag_complete_profile_step_two_gender)).getCheckedRadioButtonId();
        mUserMetaInfo.userGender = gender == R.id.frag_complete_profile_step_two_female ? "female" : "male";
        mUserMetaInfo.agegroup = ((EditText) mRoot.findViewById(R.id.frag_complete_profile_step_two_age)).getText().toString();
        mUserMetaInfo.hometownAllSee = ((EditText) mRoot.findViewById(R.id.frag_complete_profile_step_two_hometown)).getText().toString();
        // Saving is asynchronous and needs a non-empty userNickname; without one, ProfileManager
        // shows a toast and sends nothing, yet the activity still closes.
        ProfileManager.getInst().updateUserInfo(mUserMetaInfo);
        // Finishes without waiting for the server; ProfileManager's toasts use the application
        // context, so they can still show.
        getActivity().finish();
    }
}
