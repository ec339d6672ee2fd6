/*
 * Flow collector that sends each emitted value to one of three UI handlers chosen by kind. Kind 0
 * shows the session-ended dialog on MainActivity, 1 shows registration progress on
 * RegisterFragment, and any other value fills in StatsFragment's traffic screen. target must have
 * the type that matches kind, or the cast throws ClassCastException. emit returns Unit on every
 * path and never suspends.
 */
package unnamed;

import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.cynotia.vpn.MainActivity;
import com.cynotia.vpn.R;
import com.cynotia.vpn.databinding.FragmentStatsBinding;
import com.cynotia.vpn.ui.login.RegisterFragment;
import com.cynotia.vpn.ui.stats.StatsFragment;
import com.cynotia.vpn.ui.stats.StatsViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class UiEventCollector implements FlowCollector {
    public final int kind;
    public final Object target;

    public UiEventCollector(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Unit unitValue = Unit.INSTANCE;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // The emitted value is ignored, so any emission shows the dialog. The text tells the
            // user the session has expired and they must sign in again to keep using the
            // subscription.
            case 0:
                ((MainActivity) target).showSessionEndedDialog("Нужно войти снова", "Срок сессии истёк. Войдите в аккаунт, чтобы продолжить пользоваться подпиской.");
                return unitValue;
            case 1:
                AuthState authState = (AuthState) obj;
                // Loading shows the spinner (0 is View.VISIBLE) and disables the button, so a
                // second tap cannot send another request.
                if (authState instanceof AuthState.Loading) {
                    RegisterFragment registerFragment = (RegisterFragment) target;
                    registerFragment.getBinding().progressBar.setVisibility(0);
                    registerFragment.getBinding().btnRegister.setEnabled(false);
                    return unitValue;
                } else if (authState instanceof AuthState.Success) {
                    RegisterFragment registerFragment2 = (RegisterFragment) target;
                    registerFragment2.getBinding().progressBar.setVisibility(8);
                    NavHostFragment.findNavController(registerFragment2).navigate(R.id.action_registerFragment_to_homeFragment, null);
                    return unitValue;
                } else if (authState instanceof AuthState.Error) {
                    // On error the button is enabled again so the user can retry, and the error
                    // message is shown in a long toast.
                    RegisterFragment registerFragment3 = (RegisterFragment) target;
                    registerFragment3.getBinding().progressBar.setVisibility(8);
                    registerFragment3.getBinding().btnRegister.setEnabled(true);
                    Toast.makeText(registerFragment3.requireContext(), ((AuthState.Error) authState).getMessage(), Toast.LENGTH_LONG).show();
                    return unitValue;
                } else {
                    RegisterFragment registerFragment4 = (RegisterFragment) target;
                    registerFragment4.getBinding().progressBar.setVisibility(8);
                    registerFragment4.getBinding().btnRegister.setEnabled(true);
                    return unitValue;
                }
            default:
                // Every kind other than 0 or 1 lands here, so kind 2 and any larger value both
                // treat obj as a UiState.
                UiState uiState = (UiState) obj;
                FragmentStatsBinding binding = ((StatsFragment) target).get_b();
                // A null binding means there is no view to update, so the state is dropped.
                if (binding != null) {
                    StatsViewModel.Companion stats = StatsViewModel.Companion;
                    // The four counters are formatted the same way (↓ download, ↑ upload) into today and month, and the
                    // chart data goes to the chart.
                    binding.tvTodayDl.setText("↓ " + stats.formatBytes(uiState.getTodayDownload()));
                    binding.tvTodayUl.setText("↑ " + stats.formatBytes(uiState.getTodayUpload()));
                    binding.tvMonthDl.setText("↓ " + stats.formatBytes(uiState.getMonthDownload()));
                    binding.tvMonthUl.setText("↑ " + stats.formatBytes(uiState.getMonthUpload()));
                    binding.chart.setData(uiState.getChartData());
                    return unitValue;
                }
                return unitValue;
        }
    }
}
