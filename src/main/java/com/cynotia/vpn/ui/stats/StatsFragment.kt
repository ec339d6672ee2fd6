/*
 * Shows a stats screen: inflates its binding, wires the back button and bar taps to the view
 * model, and collects the view model's UI state while the view is started. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.cynotia.vpn.ui.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.cynotia.vpn.databinding.FragmentStatsBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.UiEventCollector

@AndroidEntryPoint
class StatsFragment : Hilt_StatsFragment() {

    private val vm: StatsViewModel by viewModels()
    var _b: FragmentStatsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _b is null.
     */
    private val b get() = _b!!

    override fun onCreateView(
        i: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): LinearLayout {
        _b = FragmentStatsBinding.inflate(i, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed views be freed while the fragment stays on the
        // back stack.
        _b = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.btnBack.setOnClickListener { findNavController().popBackStack() }
        // Runs again each time the view is recreated, such as when returning from the back stack.
        vm.prune()
        // Tapping a bar marks that day with the tapped kind.
        b.chart.setOnBarTappedListener { dt, kind ->
            vm.mark(dt.year, dt.monthValue, dt.dayOfMonth, kind)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts when the view is started again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.uiState.collect(UiEventCollector(2, this@StatsFragment))
            }
        }
    }
}
