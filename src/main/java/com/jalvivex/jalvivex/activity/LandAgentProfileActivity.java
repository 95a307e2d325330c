/*
 * Hosts AgentDetailsAssignedFragment as the screen's content.
 */
package com.jalvivex.jalvivex.activity;

import android.os.Bundle;

import com.jalvivex.jalvivex.fragment.agentProfile.AgentDetailsAssignedFragment;

/**
 * Tablet "my agent" screen for a user with an assigned agent.
 */
public class LandAgentProfileActivity extends BaseActivity {
    @Override
    public int getLayoutResourceId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore the fragment manager re-creates the fragment, so attaching again would add a
        // duplicate.
        if (savedInstanceState == null)
            AttachFragment(AgentDetailsAssignedFragment.newInstance(), AgentDetailsAssignedFragment.class.getName());
    }
}
