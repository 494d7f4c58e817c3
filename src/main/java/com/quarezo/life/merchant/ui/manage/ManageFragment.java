package com.quarezo.life.merchant.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quarezo.life.merchant.databinding.FragmentManageBinding;
import com.quarezo.life.merchant.ui.profile.EvaluationListActivity;

/**
 * 管理（Tab 2）— 各管理入口的宫格。
 * 只有预约、评价、更多（营业时间）有对应页面，其余入口暂无动作。
 */
public class ManageFragment extends Fragment {

    private FragmentManageBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentManageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ---- 预约管理 ----
        binding.llAppointment.setOnClickListener(v -> jump(AppointmentListActivity.class));

        // ---- 评价管理 ----
        binding.llEvaluation.setOnClickListener(v -> jump(EvaluationListActivity.class));

        // ---- 更多 → 营业时间 ----
        binding.llMore.setOnClickListener(v -> jump(BusinessHoursActivity.class));
    }

    private void jump(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
