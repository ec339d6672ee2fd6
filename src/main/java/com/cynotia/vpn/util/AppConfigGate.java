/*
 * Checks the server app-config and shows the dialogs tied to it: a service or update notice, a
 * news banner shown once per content, and an update prompt. It also opens links only after they
 * pass a chain of URL checks. checkAppConfig starts runAppConfigCheck on the IO dispatcher in the
 * caller's scope. Banner deduplication is kept in SecurePrefs under "last_banner_seen". Every
 * AppDialogs call is wrapped so that its exceptions are swallowed. openLinkSafely checks scheme,
 * userinfo, port, host syntax, authority and domain in that order. It shows the same rejection
 * toast at the first failure and starts a VIEW activity only when every check passes.
 */
package com.cynotia.vpn.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.cynotia.vpn.R;
import com.cynotia.vpn.network.AppConfigResponse;
import com.cynotia.vpn.network.BannerInfo;
import com.cynotia.vpn.repository.AuthRepository;
import com.cynotia.vpn.ui.common.AppDialogs;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.SecurePrefs;
import unnamed.TrustedHosts;

/**
 * Проверка конфигурации сервера (app-config) и показ связанных диалогов.
 */
public final class AppConfigGate {

    /**
     * Shared instance on which showBannerIfAny and showUpdateDialog are called; the dialog action
     * objects also receive it.
     */
    public static final AppConfigGate INSTANCE = new AppConfigGate();

    private AppConfigGate() {}

    /**
     * Запускает проверку app-config в корутине.
     */
    public static void checkAppConfig(
            final Activity activity,
            final AuthRepository repo,
            final SecurePrefs prefs,
            final CoroutineScope scope) {

        // The check (runAppConfigCheck) runs on Dispatchers.IO. The launched block receives repo,
        // activity and prefs.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (s, continuation) -> AppConfigCheckKt.runAppConfigCheck(repo, activity, prefs, continuation));
    }

    /**
     * Chooses the dialog header and icon by comparing primaryLabel with the update button text.
     * Equal labels get the update header and refresh icon; anything else gets the service-status
     * header and monitor icon.
     */
    public static void showServiceDialog(
            final Activity activity,
            final String title,
            final String message,
            final String primaryLabel,
            final Function0<Unit> primary) {

        // Any Throwable from building or showing the dialog is dropped, so the caller carries on
        // as if nothing was shown.
        try {
            // The match is exact and case-sensitive, so a label in another case or with extra
            // spaces takes the service-status branch.
            final boolean isUpdate = "Обновить".equals(primaryLabel);

            AppDialogs.showAppDialog(
                    activity,
                    title,
                    message,
                    isUpdate ? "ОБНОВЛЕНИЕ" : "СОСТОЯНИЕ СЕРВИСА",
                    isUpdate ? R.drawable.ic_refresh : R.drawable.ic_monitor,
                    primaryLabel,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    primary,
                    7904);
        } catch (final Throwable ignored) {
        }
    }

    public final void showBannerIfAny(
            final Activity activity,
            final AppConfigResponse cfg,
            final SecurePrefs prefs) {

        // No banner in the config means nothing to show.
        final BannerInfo banner = cfg.getBanner();
        if (banner == null) {
            return;
        }
        // The banner is skipped only when both title and text are blank; either one being
        // non-blank is enough to show it.
        if (StringsKt.isBlank(banner.getTitle()) && StringsKt.isBlank(banner.getText())) {
            return;
        }
        // The key is String.hashCode of "title|text|actionUrl" written in decimal. A change to any
        // of the three fields gives a new key, barring a hash collision, so the banner shows
        // again. A null field takes part as the text "null".
        final String hash = String.valueOf(
                (banner.getTitle() + "|" + banner.getText() + "|" + banner.getActionUrl()).hashCode());
        final SharedPreferences sharedPrefs = prefs.prefs;
        final String seen = sharedPrefs.getString("last_banner_seen", "");
        // A stored null counts as empty, so the first banner always differs from "seen".
        if (hash.equals(seen == null ? "" : seen)) {
            return;
        }
        // The key is saved before the dialog opens, so if showing fails the banner is still
        // treated as seen and is not retried. apply() writes asynchronously.
        prefs.prefs.edit().putString("last_banner_seen", hash).apply();
        try {
            final String actionLabel = "Подробнее";
            // The title falls back to a generic heading when blank. The "more" button label is
            // passed only when actionUrl is non-blank, and an empty string otherwise.
            AppDialogs.showAppDialog(
                    activity,
                    StringsKt.isBlank(banner.getTitle()) ? "Информация" : banner.getTitle(),
                    banner.getText(),
                    "НОВОСТИ NIMBRA",
                    R.drawable.ic_info_circle,
                    "Понятно",
                    null,
                    null,
                    !StringsKt.isBlank(banner.getActionUrl()) ? actionLabel : "",
                    null,
                    null,
                    new OpenBannerAction(
                            this, activity, banner),
                    null,
                    null,
                    14176);
        } catch (final Throwable ignored2) {
        }
    }

    /**
     * Shows an update prompt with "Обновить" and "Позже" buttons. Its exceptions are ignored, as
     * in the other dialog methods.
     */
    public final void showUpdateDialog(
            final Activity activity,
            final String message,
            final String storeUrl,
            final SecurePrefs prefs,
            final boolean optional) {
        // Both dismiss callbacks receive optional and prefs (only a dismissed optional prompt is
        // remembered). The primary action receives storeUrl.
        try {
            AppDialogs.showAppDialog(
                    activity,
                    "Доступно обновление",
                    message,
                    "ОБНОВЛЕНИЕ",
                    R.drawable.ic_refresh,
                    "Обновить",
                    null,
                    "Позже",
                    null,
                    null,
                    new RememberUpdatePromptDismissAction(optional, prefs),
                    null,
                    new RememberUpdatePromptSkipAction(optional, prefs),
                    new OpenUrlAction(
                            this, activity, storeUrl),
                    2976);
        } catch (final Throwable ignored2) {
        }
    }

    /**
     * Открывает ссылку только по https, без userinfo и чужого порта,
     * и только на доверенных хостах или play.google.com.
     */
    public static final void openLinkSafely(
            final AppConfigGate gate,
            final Activity activity,
            final String raw) {

        // The same message is shown for every rejected link.
        final String safeMsg = "Ссылка отклонена: разрешены только официальные сайты Nimbra и Google Play";
        final URI uri;
        try {
            // A malformed string throws URISyntaxException and a null raw throws
            // NullPointerException; both are caught and rejected.
            uri = new URI(raw);
        } catch (final Exception ignored) {
            Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
            return;
        }
        final String scheme = uri.getScheme();
        final boolean hierarchical = scheme != null && uri.isAbsolute() && !uri.isOpaque();
        if (!hierarchical || !StringsKt.equals(scheme, "https", true)) {
            Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
            return;
        }
        if (uri.getRawUserInfo() != null) {
            Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
            return;
        }
        if (uri.getPort() != -1 && uri.getPort() != 443) {
            Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
            return;
        }
        final String host = uri.getHost();
        // java.net.URI returns a null host when the authority can't be parsed as a server name,
        // for example one with an underscore.
        if (host == null) {
            Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
            return;
        }
        final String hostLower = host.toLowerCase(Locale.ROOT);

        // 253 is the longest text form a DNS name may have.
        if (hostLower.length() > 253) {
            Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // Kotlin's split keeps empty pieces, so "a..b" or a trailing "a.b." produces an empty
        // label that fails the length check below.
        final List<String> labels = StringsKt.split(hostLower, new char[]{'.'}, false, 0);

        // Каждая метка: 1..63 символов, буква/цифра по краям, внутри ещё '-'
        for (final String label : labels) {
            boolean ok = false;
            // Example: a label such as "x-" fails on its last character, while "x-y" passes when x
            // and y satisfy isLabelChar.
            if (label.length() > 0 && label.length() <= 63) {
                if (TrustedHosts.isLabelChar(label.charAt(0))) {
                    if (label.length() == 0) {
                        throw new NoSuchElementException("Char sequence is empty.");
                    }
                    if (TrustedHosts.isLabelChar(label.charAt(StringsKt.getLastIndex(label)))) {
                        ok = true;
                        // Every character must pass isLabelChar or be a hyphen; the first failing
                        // one stops the scan.
                        for (int i = 0; i < label.length(); i++) {
                            final char c = label.charAt(i);
                            if (!TrustedHosts.isLabelChar(c) && c != '-') {
                                ok = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (!ok) {
                Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
                return;
            }
        }

        final String rawAuth = uri.getRawAuthority();
        // The raw authority must be exactly the lowercase host, plus ":port" when a port was
        // given, compared ignoring case. "Example.org:443" matches "example.org:443", while any
        // other raw form of the authority is rejected.
        final String allowedAuth = uri.getPort() == -1 ? hostLower : (hostLower + ":" + uri.getPort());
        if (rawAuth == null || !StringsKt.equals(rawAuth, allowedAuth, true)) {
            Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // play.google.com is accepted only as that exact host. Any other host must equal a
        // TrustedHosts domain or end with "." plus that domain: for domain d, "sub.d" passes but
        // "xd" does not.
        if (!hostLower.equals("play.google.com")) {
            final Set<String> domains = TrustedHosts.domains;
            boolean hostTrusted = false;
            for (final String domain : domains) {
                if (hostLower.equals(domain) || StringsKt.endsWith(hostLower, "." + domain, false)) {
                    hostTrusted = true;
                    break;
                }
            }
            if (!hostTrusted) {
                Toast.makeText(activity, safeMsg, Toast.LENGTH_LONG).show();
                return;
            }
        }

        Throwable failure;
        try {
            // The intent uses Uri.parse on the original raw string, which has passed every check
            // above; NEW_TASK allows starting it outside the current task.
            activity.startActivity(
                    new Intent("android.intent.action.VIEW", Uri.parse(raw))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            failure = null;
        } catch (final Throwable e) {
            failure = e;
        }

        // Any failure, such as no app able to handle the link, ends in a short error toast instead
        // of an exception.
        if (failure != null) {
            Toast.makeText(activity,
                    "Не удалось открыть ссылку",
                    Toast.LENGTH_LONG).show();
        }
    }

}
