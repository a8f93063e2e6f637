/*
 * Wires the app's object graph for dependency injection. A builder takes the application-context
 * module and produces a singleton component. That component creates each long-lived service on
 * first request and keeps it for as long as the component lives. Narrower components for retained
 * activity state, activities, fragments, views, ViewModels and services are built from it and
 * reach back into the singleton for shared objects. Each memoized binding is a switch-based
 * provider chosen by an integer id, so objects are made only when first asked for. ViewModels are
 * found through a map keyed by class name.
 */
package io.github.cydaro.homebase;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.AuthApi;
import io.github.cydaro.homebase.data.auth.AuthInterceptor;
import io.github.cydaro.homebase.data.auth.AuthRepository;
import io.github.cydaro.homebase.data.auth.CredentialManagerGoogleSignIn;
import io.github.cydaro.homebase.data.auth.KeystoreSecretBox;
import io.github.cydaro.homebase.data.auth.LeftBehind;
import io.github.cydaro.homebase.data.auth.RemovalNotices;
import io.github.cydaro.homebase.data.auth.Session;
import io.github.cydaro.homebase.data.auth.SessionStore;
import io.github.cydaro.homebase.data.backup.BackupApi;
import io.github.cydaro.homebase.data.backup.BackupRepository;
import io.github.cydaro.homebase.data.calendar.BusySync;
import io.github.cydaro.homebase.data.calendar.CalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader;
import io.github.cydaro.homebase.data.family.FamilyApi;
import io.github.cydaro.homebase.data.family.FamilyEvents;
import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.invite.InviteApi;
import io.github.cydaro.homebase.data.invite.InviteRepository;
import io.github.cydaro.homebase.data.invite.PendingInvite;
import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.location.LocationApi;
import io.github.cydaro.homebase.data.location.LocationUploader;
import io.github.cydaro.homebase.data.location.LocationsRepository;
import io.github.cydaro.homebase.data.location.PendingPointDao;
import io.github.cydaro.homebase.data.location.RealtimeClient;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.money.MoneyApi;
import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.net.NetworkStatus;
import io.github.cydaro.homebase.data.notice.NoticeReader;
import io.github.cydaro.homebase.data.offline.OfflineCache;
import io.github.cydaro.homebase.data.ping.PingApi;
import io.github.cydaro.homebase.data.ping.PingRepository;
import io.github.cydaro.homebase.data.places.ActivityRepository;
import io.github.cydaro.homebase.data.places.AlertPrefsRepository;
import io.github.cydaro.homebase.data.places.AreaName;
import io.github.cydaro.homebase.data.places.CheckInRepository;
import io.github.cydaro.homebase.data.places.FreshFix;
import io.github.cydaro.homebase.data.places.HistoryRepository;
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao;
import io.github.cydaro.homebase.data.places.PlaceApi;
import io.github.cydaro.homebase.data.places.PlaceDao;
import io.github.cydaro.homebase.data.places.PlaceEventUploader;
import io.github.cydaro.homebase.data.places.PlaceSearch;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.plan.EventRepository;
import io.github.cydaro.homebase.data.plan.ListOutbox;
import io.github.cydaro.homebase.data.plan.ListRepository;
import io.github.cydaro.homebase.data.plan.PlanApi;
import io.github.cydaro.homebase.data.plan.PrepareMemory;
import io.github.cydaro.homebase.data.sos.PendingSosDao;
import io.github.cydaro.homebase.data.sos.SosApi;
import io.github.cydaro.homebase.data.sos.SosRepository;
import io.github.cydaro.homebase.data.update.UpdateDownloader;
import io.github.cydaro.homebase.data.update.UpdateInstaller;
import io.github.cydaro.homebase.data.update.UpdateSource;
import io.github.cydaro.homebase.di.AuthModule_Companion_AuthApiFactory;
import io.github.cydaro.homebase.di.AuthModule_Companion_DeviceNameFactory;
import io.github.cydaro.homebase.di.AuthModule_Companion_OfflineCacheFactory;
import io.github.cydaro.homebase.di.AuthModule_Companion_SessionDataStoreFactory;
import io.github.cydaro.homebase.di.DispatchersModule_IoFactory;
import io.github.cydaro.homebase.di.FamilyModule_FamilyApiFactory;
import io.github.cydaro.homebase.di.FamilyModule_InviteApiFactory;
import io.github.cydaro.homebase.di.LocationModule_DatabaseFactory;
import io.github.cydaro.homebase.di.LocationModule_LocationApiFactory;
import io.github.cydaro.homebase.di.LocationModule_PendingPointsFactory;
import io.github.cydaro.homebase.di.LocationModule_SharingControllerFactory;
import io.github.cydaro.homebase.di.LocationModule_SharingSettingsFactory;
import io.github.cydaro.homebase.di.LocationModule_UploaderFactory;
import io.github.cydaro.homebase.di.MoneyModule_MoneyApiFactory;
import io.github.cydaro.homebase.di.MoneyModule_MoneyRepositoryFactory;
import io.github.cydaro.homebase.di.NetworkModule_ProvideBackupApiFactory;
import io.github.cydaro.homebase.di.NetworkModule_ProvideJsonFactory;
import io.github.cydaro.homebase.di.NetworkModule_ProvideOkHttpClientFactory;
import io.github.cydaro.homebase.di.NetworkModule_ProvidePingApiFactory;
import io.github.cydaro.homebase.di.NetworkModule_ProvideRetrofitFactory;
import io.github.cydaro.homebase.di.PlacesModule_AreaNameFactory;
import io.github.cydaro.homebase.di.PlacesModule_CheckInsFactory;
import io.github.cydaro.homebase.di.PlacesModule_ClockFactory;
import io.github.cydaro.homebase.di.PlacesModule_FreshFixFactory;
import io.github.cydaro.homebase.di.PlacesModule_PendingPlaceEventsFactory;
import io.github.cydaro.homebase.di.PlacesModule_PermissionStatusFactory;
import io.github.cydaro.homebase.di.PlacesModule_PlaceApiFactory;
import io.github.cydaro.homebase.di.PlacesModule_PlaceDaoFactory;
import io.github.cydaro.homebase.di.PlacesModule_PlaceSearchFactory;
import io.github.cydaro.homebase.di.PlanModule_BusySyncFactory;
import io.github.cydaro.homebase.di.PlanModule_EventRepositoryFactory;
import io.github.cydaro.homebase.di.PlanModule_ListRepositoryFactory;
import io.github.cydaro.homebase.di.PlanModule_PhoneCalendarsFactory;
import io.github.cydaro.homebase.di.PlanModule_PlanApiFactory;
import io.github.cydaro.homebase.di.PushModule_DeviceApiFactory;
import io.github.cydaro.homebase.di.PushModule_RegistrarFactory;
import io.github.cydaro.homebase.di.SosModule_PendingSosFactory;
import io.github.cydaro.homebase.di.SosModule_SosApiFactory;
import io.github.cydaro.homebase.di.SosModule_SosRepositoryFactory;
import io.github.cydaro.homebase.di.UpdateModule_UpdateDownloaderFactory;
import io.github.cydaro.homebase.di.UpdateModule_UpdateInstallerFactory;
import io.github.cydaro.homebase.di.UpdateModule_UpdateSourceFactory;
import io.github.cydaro.homebase.location.BootReceiver;
import io.github.cydaro.homebase.location.BootReceiver_MembersInjector;
import io.github.cydaro.homebase.location.LocationService;
import io.github.cydaro.homebase.location.LocationService_MembersInjector;
import io.github.cydaro.homebase.location.ResumeSharingReceiver;
import io.github.cydaro.homebase.location.ResumeSharingReceiver_MembersInjector;
import io.github.cydaro.homebase.location.geofence.GeofenceReceiver;
import io.github.cydaro.homebase.location.geofence.GeofenceReceiver_MembersInjector;
import io.github.cydaro.homebase.location.geofence.GeofenceSync;
import io.github.cydaro.homebase.push.DeviceApi;
import io.github.cydaro.homebase.push.HomebaseMessagingService;
import io.github.cydaro.homebase.push.HomebaseMessagingService_MembersInjector;
import io.github.cydaro.homebase.push.PushTokenRegistrar;
import io.github.cydaro.homebase.push.ReminderAlarmReceiver;
import io.github.cydaro.homebase.push.ReminderAlarmReceiver_MembersInjector;
import io.github.cydaro.homebase.sos.SosAlertActivity;
import io.github.cydaro.homebase.sos.SosAlertActivity_MembersInjector;
import io.github.cydaro.homebase.ui.family.FamilySetupViewModel;
import io.github.cydaro.homebase.ui.family.FamilySetupViewModel_HiltModules;
import io.github.cydaro.homebase.ui.family.FamilySetupViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.family.FamilySetupViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.family.JoinFamilyViewModel;
import io.github.cydaro.homebase.ui.family.JoinFamilyViewModel_HiltModules;
import io.github.cydaro.homebase.ui.family.JoinFamilyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.family.JoinFamilyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.history.HistoryViewModel;
import io.github.cydaro.homebase.ui.history.HistoryViewModel_HiltModules;
import io.github.cydaro.homebase.ui.history.HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.history.HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.map.LiveViewModel;
import io.github.cydaro.homebase.ui.map.LiveViewModel_HiltModules;
import io.github.cydaro.homebase.ui.map.LiveViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.map.LiveViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.map.MapViewModel;
import io.github.cydaro.homebase.ui.map.MapViewModel_HiltModules;
import io.github.cydaro.homebase.ui.map.MapViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.map.MapViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.AddShopViewModel;
import io.github.cydaro.homebase.ui.money.AddShopViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.AddShopViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.AddShopViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.AllowanceViewModel;
import io.github.cydaro.homebase.ui.money.AllowanceViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.AllowanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.AllowanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.AmountPrivacy;
import io.github.cydaro.homebase.ui.money.BillViewModel;
import io.github.cydaro.homebase.ui.money.BillViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.BillViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.BillViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel;
import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.MoneyQuestionViewModel;
import io.github.cydaro.homebase.ui.money.MoneyQuestionViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.MoneyQuestionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.MoneyQuestionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.MoneyViewModel;
import io.github.cydaro.homebase.ui.money.MoneyViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.MoneyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.MoneyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.PasteListViewModel;
import io.github.cydaro.homebase.ui.money.PasteListViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.PasteListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.PasteListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.PotViewModel;
import io.github.cydaro.homebase.ui.money.PotViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.PotViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.PotViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.QuickAddViewModel;
import io.github.cydaro.homebase.ui.money.QuickAddViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.QuickAddViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.QuickAddViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.ShopsViewModel;
import io.github.cydaro.homebase.ui.money.ShopsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.ShopsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.ShopsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.SpendEditViewModel;
import io.github.cydaro.homebase.ui.money.SpendEditViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.SpendEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.SpendEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.money.VisitViewModel;
import io.github.cydaro.homebase.ui.money.VisitViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.VisitViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.money.VisitViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.nav.NavRequests;
import io.github.cydaro.homebase.ui.onboarding.OnboardingViewModel;
import io.github.cydaro.homebase.ui.onboarding.OnboardingViewModel_HiltModules;
import io.github.cydaro.homebase.ui.onboarding.OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.onboarding.OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.onboarding.PermissionStatusSource;
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel;
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel_HiltModules;
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.places.PlacesViewModel;
import io.github.cydaro.homebase.ui.places.PlacesViewModel_HiltModules;
import io.github.cydaro.homebase.ui.places.PlacesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.places.PlacesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.ListViewModel;
import io.github.cydaro.homebase.ui.plan.ListViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.ListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.ListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.PlanViewModel;
import io.github.cydaro.homebase.ui.plan.PlanViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.PlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.PlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel;
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel;
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel;
import io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.EventViewModel;
import io.github.cydaro.homebase.ui.plan.calendar.EventViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.EventViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.plan.calendar.EventViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel;
import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel;
import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel;
import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.InviteViewModel;
import io.github.cydaro.homebase.ui.settings.InviteViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.InviteViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.InviteViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.SettingsViewModel;
import io.github.cydaro.homebase.ui.settings.SettingsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel;
import io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.signin.SignInViewModel;
import io.github.cydaro.homebase.ui.signin.SignInViewModel_HiltModules;
import io.github.cydaro.homebase.ui.signin.SignInViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.signin.SignInViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.sos.SosViewModel;
import io.github.cydaro.homebase.ui.sos.SosViewModel_HiltModules;
import io.github.cydaro.homebase.ui.sos.SosViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.sos.SosViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.start.AppStartViewModel;
import io.github.cydaro.homebase.ui.start.AppStartViewModel_HiltModules;
import io.github.cydaro.homebase.ui.start.AppStartViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.start.AppStartViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel;
import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel_HiltModules;
import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel;
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel_HiltModules;
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.today.TodayViewModel;
import io.github.cydaro.homebase.ui.today.TodayViewModel_HiltModules;
import io.github.cydaro.homebase.ui.today.TodayViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.today.TodayViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import io.github.cydaro.homebase.ui.update.UpdateViewModel;
import io.github.cydaro.homebase.ui.update.UpdateViewModel_HiltModules;
import io.github.cydaro.homebase.ui.update.UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import io.github.cydaro.homebase.ui.update.UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Entry point to the component graph. Its only public member is the static builder() method, and
 * the actual graph lives in the private nested implementation classes. Those classes cannot be
 * instantiated except through Builder and the builder chains that each component hands out.
 */
public final class DaggerHomebaseApp_HiltComponents_SingletonC {
  /**
   * The private constructor keeps the outer type from being instantiated; only the static
   * builder() method and the nested types are used.
   */
  private DaggerHomebaseApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on every call, so two calls never share configuration. The caller must
   * set the application-context module before build(), or build() rejects it.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single required module before the singleton component can exist. The
   * application-context module is the one source of Context and Application for every binding
   * below. No other configuration is accepted, so all other inputs must come from modules this
   * component calls statically.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called; build() checks it and refuses to
     * continue while it is still unset.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Stores the module and returns this Builder for chaining. A null argument is rejected
     * immediately by Preconditions.checkNotNull with a NullPointerException, so a null can never
     * reach build(). Calling it twice keeps only the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Creates the singleton component from the stored module. Each call produces a new,
     * independent SingletonCImpl with its own set of memoized providers. Two components built this
     * way would therefore hold separate SessionStore, database and HTTP client instances.
     */
    public HomebaseApp_HiltComponents.SingletonC build() {
      // Fails with an IllegalStateException naming ApplicationContextModule if the setter was
      // never called. The check runs here rather than later, where a missing Context would surface
      // only when some provider first tries to build an object.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Application-wide component. Every binding wrapped in DoubleCheck here is created at most once
   * per component, on its first get(). Bindings produced by the private helper methods are not
   * wrapped, so each helper call invokes its factory or constructor again. Child components
   * receive this instance and read its provider fields directly instead of copying them.
   */
  private static final class SingletonCImpl extends HomebaseApp_HiltComponents.SingletonC {
    /**
     * Kept so bindings that need Context or Application can ask ApplicationContextModule's
     * factories for them at any later time, including inside SwitchingProvider.get().
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference handed to each SwitchingProvider and child builder. It lets them reach this
     * component's provider fields and helper methods without depending on the enclosing-class
     * syntax.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Memoized preferences DataStore (id 1). It is read by both SessionStore (id 0) and
     * RemovalNotices (id 30). Because the provider is memoized, those two objects always receive
     * the same DataStore instance.
     */
    private Provider<DataStore<Preferences>> sessionDataStoreProvider;

    /**
     * Memoized SessionStore (id 0). It also satisfies the Session type through session(). The same
     * instance reaches the HTTP layer through authInterceptor(), so the session the app injects
     * and the one HTTP requests use cannot diverge.
     */
    private Provider<SessionStore> sessionStoreProvider;

    /**
     * Memoized OkHttpClient (id 5). It is built with a fresh AuthInterceptor and then shared with
     * Retrofit and with the application's injected field.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<Json> provideJsonProvider;

    /**
     * Memoized Retrofit (id 4). Every API binding in the switch is derived from it, including
     * location, device, place, plan, family, money, SOS, auth, ping, invite, backup and update
     * source. All of them therefore share one HTTP client and one Json instance.
     */
    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<LocationApi> locationApiProvider;

    private Provider<SharingSettings> sharingSettingsProvider;

    private Provider<DeviceApi> deviceApiProvider;

    private Provider<PushTokenRegistrar> registrarProvider;

    private Provider<FamilyEvents> familyEventsProvider;

    private Provider<GeofenceSync> geofenceSyncProvider;

    /**
     * Memoized SharingController (id 2). It takes GeofenceSync only as a DoubleCheck.lazy wrapper,
     * so building the controller does not force GeofenceSync, PlacesRepository or PlaceDao to
     * exist until the controller first calls get() on that lazy.
     */
    private Provider<SharingController> sharingControllerProvider;

    private Provider<PlaceApi> placeApiProvider;

    /**
     * Memoized database (id 14). It backs the DAO helpers and the list, event and money
     * repositories. All of them read and write through this single database object.
     */
    private Provider<HomebaseDatabase> databaseProvider;

    private Provider<PlacesRepository> placesRepositoryProvider;

    private Provider<OfflineCache> offlineCacheProvider;

    private Provider<ActivityRepository> activityRepositoryProvider;

    /**
     * Memoized ListOutbox (id 17). Creating it also builds ListRepository (id 18) and, through
     * that, FamilyRepository (id 20) and PlanApi (id 19), if they do not exist yet.
     */
    private Provider<ListOutbox> listOutboxProvider;

    private Provider<PlanApi> planApiProvider;

    private Provider<ListRepository> listRepositoryProvider;

    private Provider<FamilyApi> familyApiProvider;

    private Provider<FamilyRepository> familyRepositoryProvider;

    private Provider<EventRepository> eventRepositoryProvider;

    private Provider<LocationsRepository> locationsRepositoryProvider;

    private Provider<MoneyApi> moneyApiProvider;

    private Provider<MoneyRepository> moneyRepositoryProvider;

    private Provider<PrepareMemory> prepareMemoryProvider;

    private Provider<SosApi> sosApiProvider;

    private Provider<SosRepository> sosRepositoryProvider;

    /**
     * Memoized RemovalNotices (id 30). It is built from the same session DataStore as SessionStore
     * rather than a separate one.
     */
    private Provider<RemovalNotices> removalNoticesProvider;

    /**
     * Memoized RealtimeClient (id 27). It takes five of its dependencies as lazies: geofences,
     * SOS, lists, events and money. Building it therefore creates only its eager dependencies
     * until those lazies are used.
     */
    private Provider<RealtimeClient> realtimeClientProvider;

    private Provider<PhoneCalendarReader> phoneCalendarsProvider;

    private Provider<PhoneCalendarPrefs> phoneCalendarPrefsProvider;

    private Provider<BusySync> busySyncProvider;

    private Provider<PlaceEventUploader> placeEventUploaderProvider;

    private Provider<AuthApi> authApiProvider;

    private Provider<PendingInvite> pendingInviteProvider;

    private Provider<NavRequests> navRequestsProvider;

    private Provider<AmountPrivacy> amountPrivacyProvider;

    private Provider<PingApi> providePingApiProvider;

    private Provider<CalendarPrefs> calendarPrefsProvider;

    private Provider<NetworkStatus> networkStatusProvider;

    private Provider<NoticeReader> noticeReaderProvider;

    private Provider<InviteApi> inviteApiProvider;

    private Provider<BackupApi> provideBackupApiProvider;

    private Provider<UpdateSource> updateSourceProvider;

    private Provider<UpdateDownloader> updateDownloaderProvider;

    private Provider<UpdateInstaller> updateInstallerProvider;

    /**
     * Memoized LocationUploader (id 48). It is read only by the location service's injector below,
     * so it is created the first time that service is injected.
     */
    private Provider<LocationUploader> uploaderProvider;

    /**
     * Stores the module first because several switch cases read
     * singletonCImpl.applicationContextModule. The two initialize steps then only wrap providers
     * and never call get(). As a result, constructing the component creates no app objects at all.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      // The split into two initialize methods only divides the assignments. initialize2 adds ids
      // 24 and 26 to 48, and nothing in either method depends on which runs first, since no
      // provider is resolved during construction.
      initialize2(applicationContextModuleParam);

    }

    /**
     * Builds a new AuthInterceptor on every call. It is called only by case 5, which is memoized,
     * so in practice the one OkHttpClient owns the one interceptor. That interceptor holds the
     * shared SessionStore.
     */
    private AuthInterceptor authInterceptor() {
      return new AuthInterceptor(sessionStoreProvider.get());
    }

    /**
     * Obtains the place DAO from the shared database each time it is called; the result is not
     * memoized here. PlacesRepository, CheckInRepository and the application's places field each
     * call it separately.
     */
    private PlaceDao placeDao() {
      return PlacesModule_PlaceDaoFactory.placeDao(databaseProvider.get());
    }

    /**
     * Same pattern as placeDao() for pending place events. It feeds PlaceEventUploader (id 34) and
     * the application's placeEvents field.
     */
    private PendingPlaceEventDao pendingPlaceEventDao() {
      return PlacesModule_PendingPlaceEventsFactory.pendingPlaceEvents(databaseProvider.get());
    }

    /**
     * Supplies the SOS DAO to SosRepository (case 28). It is called once per SosRepository
     * creation, and since SosRepository is memoized that is once per component.
     */
    private PendingSosDao pendingSosDao() {
      return SosModule_PendingSosFactory.pendingSos(databaseProvider.get());
    }

    /**
     * Pending-point DAO from the shared database. It is called separately by leftBehind(), by
     * LocationUploader (case 48) and by the location service's outbox injection, and nothing here
     * caches it.
     */
    private PendingPointDao pendingPointDao() {
      return LocationModule_PendingPointsFactory.pendingPoints(databaseProvider.get());
    }

    /**
     * Creates a new LeftBehind on each call, pairing the pending-point DAO with the application
     * Context. Only the application injector uses it, so one LeftBehind exists per application
     * injection.
     */
    private LeftBehind leftBehind() {
      return new LeftBehind(pendingPointDao(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Unmemoized; each SosAlertActivity injection and each VisitViewModel gets its own AreaName
     * from the module factory.
     */
    private AreaName areaName() {
      return PlacesModule_AreaNameFactory.areaName(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Unmemoized FreshFix. It is used by six ViewModels (add shop, event pin, place editor, shops,
     * SOS, today extras), and each construction asks the factory again.
     */
    private FreshFix freshFix() {
      return PlacesModule_FreshFixFactory.freshFix(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Unmemoized PlaceSearch, used by the event editor, event pin and place editor ViewModels.
     */
    private PlaceSearch placeSearch() {
      return PlacesModule_PlaceSearchFactory.placeSearch(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Permission status source for OnboardingViewModel, fetched from the module factory each time
     * a ViewModel is built.
     */
    private PermissionStatusSource permissionStatusSource() {
      return PlacesModule_PermissionStatusFactory.permissionStatus(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Builds a check-in repository per call from the memoized PlaceApi, a fresh placeDao() and the
     * Context. Only TodayExtrasViewModel requests it.
     */
    private CheckInRepository checkInRepository() {
      return PlacesModule_CheckInsFactory.checkIns(placeApiProvider.get(), placeDao(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Assigns the first batch of memoized providers. Each entry pairs a field with the switch id
     * that builds its type. Assignment order does not matter because a SwitchingProvider looks up
     * sibling fields only inside get(), after the constructor has finished.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Ids do not follow field order: the DataStore is id 1 and is assigned before SessionStore,
      // which is id 0. Renumbering is safe only if the matching case labels change with it, since
      // the id is the only link between a field and its switch case.
      this.sessionDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 1));
      this.sessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<SessionStore>(singletonCImpl, 0));
      // Worked trace for the first location API request. locationApiProvider.get() runs case 3,
      // which needs Retrofit (case 4). Case 4 needs OkHttpClient (case 5) and Json (case 6). Case
      // 5 calls authInterceptor(), which needs SessionStore (case 0), and case 0 needs the
      // DataStore (case 1). Six objects come into being, and later calls reuse all of them.
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 5));
      this.provideJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 6));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 4));
      this.locationApiProvider = DoubleCheck.provider(new SwitchingProvider<LocationApi>(singletonCImpl, 3));
      this.sharingSettingsProvider = DoubleCheck.provider(new SwitchingProvider<SharingSettings>(singletonCImpl, 7));
      this.deviceApiProvider = DoubleCheck.provider(new SwitchingProvider<DeviceApi>(singletonCImpl, 9));
      this.registrarProvider = DoubleCheck.provider(new SwitchingProvider<PushTokenRegistrar>(singletonCImpl, 8));
      this.familyEventsProvider = DoubleCheck.provider(new SwitchingProvider<FamilyEvents>(singletonCImpl, 10));
      this.placeApiProvider = DoubleCheck.provider(new SwitchingProvider<PlaceApi>(singletonCImpl, 13));
      this.databaseProvider = DoubleCheck.provider(new SwitchingProvider<HomebaseDatabase>(singletonCImpl, 14));
      this.placesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlacesRepository>(singletonCImpl, 12));
      this.geofenceSyncProvider = DoubleCheck.provider(new SwitchingProvider<GeofenceSync>(singletonCImpl, 11));
      // SharingController is assigned after GeofenceSync here, but it depends on that binding only
      // lazily. Swapping these two lines would change nothing at runtime.
      this.sharingControllerProvider = DoubleCheck.provider(new SwitchingProvider<SharingController>(singletonCImpl, 2));
      this.offlineCacheProvider = DoubleCheck.provider(new SwitchingProvider<OfflineCache>(singletonCImpl, 16));
      this.activityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRepository>(singletonCImpl, 15));
      this.planApiProvider = DoubleCheck.provider(new SwitchingProvider<PlanApi>(singletonCImpl, 19));
      this.familyApiProvider = DoubleCheck.provider(new SwitchingProvider<FamilyApi>(singletonCImpl, 21));
      this.familyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FamilyRepository>(singletonCImpl, 20));
      this.listRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ListRepository>(singletonCImpl, 18));
      // ListOutbox is assigned after ListRepository, although at get() time it asks for
      // ListRepository itself. Either order works because both are plain field reads performed
      // after construction.
      this.listOutboxProvider = DoubleCheck.provider(new SwitchingProvider<ListOutbox>(singletonCImpl, 17));
      this.eventRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<EventRepository>(singletonCImpl, 22));
      this.locationsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LocationsRepository>(singletonCImpl, 23));
      this.moneyApiProvider = DoubleCheck.provider(new SwitchingProvider<MoneyApi>(singletonCImpl, 25));
    }

    /**
     * Finishes the memoized bindings with ids 24 and 26 to 48. Like initialize, it only wraps
     * providers in DoubleCheck, so no object is created here.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.moneyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MoneyRepository>(singletonCImpl, 24));
      this.prepareMemoryProvider = DoubleCheck.provider(new SwitchingProvider<PrepareMemory>(singletonCImpl, 26));
      this.sosApiProvider = DoubleCheck.provider(new SwitchingProvider<SosApi>(singletonCImpl, 29));
      this.sosRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SosRepository>(singletonCImpl, 28));
      this.removalNoticesProvider = DoubleCheck.provider(new SwitchingProvider<RemovalNotices>(singletonCImpl, 30));
      // RealtimeClient is id 27, below SosRepository's 28, yet it is assigned after it. Nothing
      // depends on this order, since the lazy SosRepository wrapper is made only when case 27
      // runs.
      this.realtimeClientProvider = DoubleCheck.provider(new SwitchingProvider<RealtimeClient>(singletonCImpl, 27));
      this.phoneCalendarsProvider = DoubleCheck.provider(new SwitchingProvider<PhoneCalendarReader>(singletonCImpl, 32));
      this.phoneCalendarPrefsProvider = DoubleCheck.provider(new SwitchingProvider<PhoneCalendarPrefs>(singletonCImpl, 33));
      this.busySyncProvider = DoubleCheck.provider(new SwitchingProvider<BusySync>(singletonCImpl, 31));
      this.placeEventUploaderProvider = DoubleCheck.provider(new SwitchingProvider<PlaceEventUploader>(singletonCImpl, 34));
      this.authApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 35));
      this.pendingInviteProvider = DoubleCheck.provider(new SwitchingProvider<PendingInvite>(singletonCImpl, 36));
      this.navRequestsProvider = DoubleCheck.provider(new SwitchingProvider<NavRequests>(singletonCImpl, 37));
      this.amountPrivacyProvider = DoubleCheck.provider(new SwitchingProvider<AmountPrivacy>(singletonCImpl, 38));
      this.providePingApiProvider = DoubleCheck.provider(new SwitchingProvider<PingApi>(singletonCImpl, 39));
      this.calendarPrefsProvider = DoubleCheck.provider(new SwitchingProvider<CalendarPrefs>(singletonCImpl, 40));
      this.networkStatusProvider = DoubleCheck.provider(new SwitchingProvider<NetworkStatus>(singletonCImpl, 41));
      this.noticeReaderProvider = DoubleCheck.provider(new SwitchingProvider<NoticeReader>(singletonCImpl, 42));
      this.inviteApiProvider = DoubleCheck.provider(new SwitchingProvider<InviteApi>(singletonCImpl, 43));
      this.provideBackupApiProvider = DoubleCheck.provider(new SwitchingProvider<BackupApi>(singletonCImpl, 44));
      this.updateSourceProvider = DoubleCheck.provider(new SwitchingProvider<UpdateSource>(singletonCImpl, 45));
      this.updateDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<UpdateDownloader>(singletonCImpl, 46));
      this.updateInstallerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateInstaller>(singletonCImpl, 47));
      this.uploaderProvider = DoubleCheck.provider(new SwitchingProvider<LocationUploader>(singletonCImpl, 48));
    }

    /**
     * Fills the application's injectable fields. The work is delegated to injectHomebaseApp2,
     * which returns the instance, while this override returns void as its interface requires.
     */
    @Override
    public void injectHomebaseApp(HomebaseApp homebaseApp) {
      injectHomebaseApp2(homebaseApp);
    }

    @Override
    public void injectBootReceiver(BootReceiver bootReceiver) {
      injectBootReceiver2(bootReceiver);
    }

    @Override
    public void injectResumeSharingReceiver(ResumeSharingReceiver resumeSharingReceiver) {
      injectResumeSharingReceiver2(resumeSharingReceiver);
    }

    @Override
    public void injectGeofenceReceiver(GeofenceReceiver geofenceReceiver) {
      injectGeofenceReceiver2(geofenceReceiver);
    }

    @Override
    public void injectReminderAlarmReceiver(ReminderAlarmReceiver reminderAlarmReceiver) {
      injectReminderAlarmReceiver2(reminderAlarmReceiver);
    }

    /**
     * Returns an empty set, so no binding contributes a value for this flag. Whoever reads it sees
     * no contributed value.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Each call creates a new builder tied to this singleton. Each retained component built from
     * it gets its own memoized lifecycle, while every singleton binding stays shared.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Gives services a builder whose components read everything they inject from this singleton.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * The accessor methods below expose memoized singletons to code that cannot use constructor
     * injection. They return the same instance every time and create it on the first call.
     */
    @Override
    public EventRepository events() {
      return eventRepositoryProvider.get();
    }

    @Override
    public ListRepository lists() {
      return listRepositoryProvider.get();
    }

    @Override
    public FamilyRepository families() {
      return familyRepositoryProvider.get();
    }

    /**
     * Returns the SessionStore singleton through its Session type. Code that asks for Session and
     * code that asks for SessionStore share one object.
     */
    @Override
    public Session session() {
      return sessionStoreProvider.get();
    }

    @Override
    public BusySync busySync() {
      return busySyncProvider.get();
    }

    @Override
    public PhoneCalendarPrefs phoneCalendarPrefs() {
      return phoneCalendarPrefsProvider.get();
    }

    /**
     * Unlike the accessors around it, this builds a new AuthRepository on every call. The auth
     * API, session store and offline cache inside it are shared singletons, but the repository
     * object itself is not, and neither is the device name, which is fetched from the module each
     * time.
     */
    @Override
    public AuthRepository auth() {
      return new AuthRepository(authApiProvider.get(), sessionStoreProvider.get(), AuthModule_Companion_DeviceNameFactory.deviceName(), offlineCacheProvider.get());
    }

    @Override
    public MoneyRepository money() {
      return moneyRepositoryProvider.get();
    }

    @Override
    public ListOutbox outbox() {
      return listOutboxProvider.get();
    }

    @Override
    public LocationsRepository locations() {
      return locationsRepositoryProvider.get();
    }

    /**
     * Injects 20 fields in a fixed sequence. Because each .get() creates its singleton on first
     * use, this call alone brings most of the graph into existence. For example, injectSharing
     * builds SharingController, which builds the location API, HTTP stack, settings, push
     * registrar, family events and database.
     */
    private HomebaseApp injectHomebaseApp2(HomebaseApp instance) {
      HomebaseApp_MembersInjector.injectSession(instance, sessionStoreProvider.get());
      HomebaseApp_MembersInjector.injectSharing(instance, sharingControllerProvider.get());
      // placeDao() and pendingPlaceEventDao() come from helpers, not memoized fields. The
      // application receives DAO objects obtained separately from the ones held inside
      // PlacesRepository and PlaceEventUploader, all backed by the same database.
      HomebaseApp_MembersInjector.injectPlaces(instance, placeDao());
      HomebaseApp_MembersInjector.injectPlaceEvents(instance, pendingPlaceEventDao());
      HomebaseApp_MembersInjector.injectActivity(instance, activityRepositoryProvider.get());
      HomebaseApp_MembersInjector.injectListOutbox(instance, listOutboxProvider.get());
      HomebaseApp_MembersInjector.injectLists(instance, listRepositoryProvider.get());
      HomebaseApp_MembersInjector.injectEvents(instance, eventRepositoryProvider.get());
      HomebaseApp_MembersInjector.injectLocations(instance, locationsRepositoryProvider.get());
      HomebaseApp_MembersInjector.injectMoney(instance, moneyRepositoryProvider.get());
      HomebaseApp_MembersInjector.injectPrepareMemory(instance, prepareMemoryProvider.get());
      // Hands the application the very OkHttpClient that Retrofit was built with, so anything the
      // application does to this client's resources also affects every API binding.
      HomebaseApp_MembersInjector.injectHttp(instance, provideOkHttpClientProvider.get());
      HomebaseApp_MembersInjector.injectDatabase(instance, databaseProvider.get());
      HomebaseApp_MembersInjector.injectRealtime(instance, realtimeClientProvider.get());
      HomebaseApp_MembersInjector.injectFamilies(instance, familyRepositoryProvider.get());
      // leftBehind() is a new object per call. Repeating this injection would give the application
      // a second LeftBehind rather than the first one.
      HomebaseApp_MembersInjector.injectLeftBehind(instance, leftBehind());
      HomebaseApp_MembersInjector.injectOffline(instance, offlineCacheProvider.get());
      HomebaseApp_MembersInjector.injectPlacesRepo(instance, placesRepositoryProvider.get());
      HomebaseApp_MembersInjector.injectBusySync(instance, busySyncProvider.get());
      HomebaseApp_MembersInjector.injectPhoneCalendarPrefs(instance, phoneCalendarPrefsProvider.get());
      return instance;
    }

    /**
     * Gives the boot receiver the sharing settings, controller and geofence sync singletons.
     * Asking for GeofenceSync here creates it eagerly, unlike the lazy handle inside
     * SharingController.
     */
    private BootReceiver injectBootReceiver2(BootReceiver instance) {
      BootReceiver_MembersInjector.injectSettings(instance, sharingSettingsProvider.get());
      BootReceiver_MembersInjector.injectController(instance, sharingControllerProvider.get());
      BootReceiver_MembersInjector.injectGeofences(instance, geofenceSyncProvider.get());
      return instance;
    }

    /**
     * The resume-sharing receiver needs only the controller. On a cold start, that single get()
     * still builds the controller's full eager dependency chain.
     */
    private ResumeSharingReceiver injectResumeSharingReceiver2(ResumeSharingReceiver instance) {
      ResumeSharingReceiver_MembersInjector.injectController(instance, sharingControllerProvider.get());
      return instance;
    }

    /**
     * The geofence receiver gets the place-event uploader and sharing settings. On first use the
     * uploader pulls in PlaceApi, and therefore Retrofit, plus a fresh pending-event DAO.
     */
    private GeofenceReceiver injectGeofenceReceiver2(GeofenceReceiver instance) {
      GeofenceReceiver_MembersInjector.injectUploader(instance, placeEventUploaderProvider.get());
      GeofenceReceiver_MembersInjector.injectSettings(instance, sharingSettingsProvider.get());
      return instance;
    }

    /**
     * The reminder receiver gets the event and family repositories. Creating EventRepository also
     * creates the database, PlanApi and Json if they are not yet present.
     */
    private ReminderAlarmReceiver injectReminderAlarmReceiver2(ReminderAlarmReceiver instance) {
      ReminderAlarmReceiver_MembersInjector.injectEvents(instance, eventRepositoryProvider.get());
      ReminderAlarmReceiver_MembersInjector.injectFamilies(instance, familyRepositoryProvider.get());
      return instance;
    }

    /**
     * One class serves every singleton binding by switching on an integer. The DoubleCheck wrapper
     * around each instance, not this class, gives the once-per-component guarantee. A bare
     * SwitchingProvider would build a new object on every get().
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Fixed at construction and chosen by initialize/initialize2. It must match exactly one case
       * label below, or get() falls through to the AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case reads sibling providers through singletonCImpl at call time. Dependencies are
        // therefore resolved recursively and lazily, in whatever order the first request walks
        // them.
        switch (id) {
          case 0: // SessionStore
          // KeystoreSecretBox is built inline and never registered as a binding, so each
          // SessionStore gets its own. SessionStore is memoized, so in practice there is one.
          return (T) new SessionStore(singletonCImpl.sessionDataStoreProvider.get(), new KeystoreSecretBox());

          case 1: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
          return (T) AuthModule_Companion_SessionDataStoreFactory.sessionDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // SharingController
          // GeofenceSync is passed as DoubleCheck.lazy(provider). Its Lazy.get() returns the same
          // singleton that the geofenceSyncProvider field memoizes. Until that call, no
          // GeofenceSync, PlacesRepository or PlaceApi is created on the controller's behalf.
          return (T) LocationModule_SharingControllerFactory.sharingController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.locationApiProvider.get(), singletonCImpl.sharingSettingsProvider.get(), singletonCImpl.registrarProvider.get(), singletonCImpl.familyEventsProvider.get(), DoubleCheck.lazy(singletonCImpl.geofenceSyncProvider), singletonCImpl.databaseProvider.get());

          case 3: // LocationApi
          return (T) LocationModule_LocationApiFactory.locationApi(singletonCImpl.provideRetrofitProvider.get());

          case 4: // retrofit2.Retrofit
          // Retrofit needs both the client (id 5) and the Json instance (id 6). Changing either
          // binding changes serialization or transport for every API that is derived from
          // Retrofit.
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 5: // okhttp3.OkHttpClient
          // The interceptor is created here, once, because this case runs only once under
          // DoubleCheck. Replacing the memoized OkHttpClient with an unscoped one would create a
          // new interceptor, and a new client, per request for the client.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.authInterceptor());

          case 6: // kotlinx.serialization.json.Json
          return (T) NetworkModule_ProvideJsonFactory.provideJson();

          case 7: // SharingSettings
          return (T) LocationModule_SharingSettingsFactory.sharingSettings(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // PushTokenRegistrar
          // The registrar depends on DeviceApi (id 9), which depends on Retrofit. Creating the
          // registrar therefore also completes the HTTP chain traced at id 3.
          return (T) PushModule_RegistrarFactory.registrar(singletonCImpl.deviceApiProvider.get());

          case 9: // DeviceApi
          return (T) PushModule_DeviceApiFactory.deviceApi(singletonCImpl.provideRetrofitProvider.get());

          case 10: // FamilyEvents
          // FamilyEvents takes no arguments, yet it is still memoized. The controller,
          // RealtimeClient, the messaging service and TodayViewModel therefore all share one
          // instance.
          return (T) new FamilyEvents();

          case 11: // GeofenceSync
          // GeofenceSync needs PlacesRepository eagerly. Its first creation, through a lazy or
          // through direct injection, also builds PlaceApi and a fresh PlaceDao.
          return (T) new GeofenceSync(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.placesRepositoryProvider.get(), singletonCImpl.sharingSettingsProvider.get());

          case 12: // PlacesRepository
          // PlacesRepository receives a placeDao() created just for it. This is the only PlaceDao
          // held inside a memoized object, since the ones given to the application and to
          // check-ins are separate calls.
          return (T) new PlacesRepository(singletonCImpl.placeApiProvider.get(), singletonCImpl.placeDao());

          case 13: // PlaceApi
          return (T) PlacesModule_PlaceApiFactory.placeApi(singletonCImpl.provideRetrofitProvider.get());

          case 14: // HomebaseDatabase
          return (T) LocationModule_DatabaseFactory.database(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 15: // ActivityRepository
          return (T) new ActivityRepository(singletonCImpl.placeApiProvider.get(), singletonCImpl.offlineCacheProvider.get());

          case 16: // OfflineCache
          // OfflineCache shares the single Json instance with Retrofit and the repositories, so
          // cached and network data use the same serializer configuration.
          return (T) AuthModule_Companion_OfflineCacheFactory.offlineCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideJsonProvider.get());

          case 17: // ListOutbox
          // ListOutbox pulls ListRepository, which in case 18 needs FamilyRepository. Asking for
          // the outbox first creates roughly six objects: Context, ListRepository, PlanApi, the
          // database, Json and FamilyRepository, plus the HTTP chain if it is new.
          return (T) new ListOutbox(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.listRepositoryProvider.get());

          case 18: // ListRepository
          // List, event and money repositories all combine an API, the shared database and Json.
          // List and money also need FamilyRepository, which events do not.
          return (T) PlanModule_ListRepositoryFactory.listRepository(singletonCImpl.planApiProvider.get(), singletonCImpl.databaseProvider.get(), singletonCImpl.provideJsonProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 19: // PlanApi
          return (T) PlanModule_PlanApiFactory.planApi(singletonCImpl.provideRetrofitProvider.get());

          case 20: // FamilyRepository
          return (T) new FamilyRepository(singletonCImpl.familyApiProvider.get());

          case 21: // FamilyApi
          return (T) FamilyModule_FamilyApiFactory.familyApi(singletonCImpl.provideRetrofitProvider.get());

          case 22: // EventRepository
          return (T) PlanModule_EventRepositoryFactory.eventRepository(singletonCImpl.planApiProvider.get(), singletonCImpl.databaseProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 23: // LocationsRepository
          return (T) new LocationsRepository(singletonCImpl.locationApiProvider.get(), singletonCImpl.offlineCacheProvider.get());

          case 24: // MoneyRepository
          return (T) MoneyModule_MoneyRepositoryFactory.moneyRepository(singletonCImpl.moneyApiProvider.get(), singletonCImpl.databaseProvider.get(), singletonCImpl.provideJsonProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 25: // MoneyApi
          return (T) MoneyModule_MoneyApiFactory.moneyApi(singletonCImpl.provideRetrofitProvider.get());

          case 26: // PrepareMemory
          return (T) new PrepareMemory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // RealtimeClient
          // Nine dependencies are eager and five are lazy. The eager ones are created when
          // RealtimeClient is first requested, while SOS, lists, events, money and geofences wait
          // until RealtimeClient calls get() on their Lazy handles. Each Lazy returns the memoized
          // singleton, so values match those injected elsewhere.
          return (T) new RealtimeClient(singletonCImpl.locationApiProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.locationsRepositoryProvider.get(), singletonCImpl.provideJsonProvider.get(), singletonCImpl.familyEventsProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.placesRepositoryProvider.get(), singletonCImpl.activityRepositoryProvider.get(), DoubleCheck.lazy(singletonCImpl.geofenceSyncProvider), DoubleCheck.lazy(singletonCImpl.sosRepositoryProvider), DoubleCheck.lazy(singletonCImpl.listRepositoryProvider), DoubleCheck.lazy(singletonCImpl.eventRepositoryProvider), DoubleCheck.lazy(singletonCImpl.moneyRepositoryProvider), singletonCImpl.removalNoticesProvider.get());

          case 28: // SosRepository
          // SosRepository combines the SOS API, a fresh pending-SOS DAO, sharing settings and
          // Context. It is memoized, so the DAO here is fetched once per component.
          return (T) SosModule_SosRepositoryFactory.sosRepository(singletonCImpl.sosApiProvider.get(), singletonCImpl.pendingSosDao(), singletonCImpl.sharingSettingsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 29: // SosApi
          return (T) SosModule_SosApiFactory.sosApi(singletonCImpl.provideRetrofitProvider.get());

          case 30: // RemovalNotices
          // Reuses id 1's DataStore. SessionStore and RemovalNotices read and write the same
          // preferences file and must agree on keys so they do not overwrite each other.
          return (T) new RemovalNotices(singletonCImpl.sessionDataStoreProvider.get());

          case 31: // BusySync
          // BusySync needs the phone calendar reader (id 32), its prefs (id 33) and PlanApi (id
          // 19). All three are memoized, so BusySync shares them with the calendar ViewModels.
          return (T) PlanModule_BusySyncFactory.busySync(singletonCImpl.phoneCalendarsProvider.get(), singletonCImpl.phoneCalendarPrefsProvider.get(), singletonCImpl.planApiProvider.get());

          case 32: // PhoneCalendarReader
          return (T) PlanModule_PhoneCalendarsFactory.phoneCalendars(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 33: // PhoneCalendarPrefs
          return (T) new PhoneCalendarPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 34: // PlaceEventUploader
          // The uploader receives a fresh pending-place-event DAO. Being memoized, it keeps that
          // DAO for the component's lifetime.
          return (T) new PlaceEventUploader(singletonCImpl.placeApiProvider.get(), singletonCImpl.pendingPlaceEventDao());

          case 35: // AuthApi
          return (T) AuthModule_Companion_AuthApiFactory.authApi(singletonCImpl.provideRetrofitProvider.get());

          case 36: // PendingInvite
          // The next three bindings take no arguments but are memoized. Each ViewModel or activity
          // that asks for them sees the state the others left behind.
          return (T) new PendingInvite();

          case 37: // NavRequests
          return (T) new NavRequests();

          case 38: // AmountPrivacy
          return (T) new AmountPrivacy();

          case 39: // PingApi
          return (T) NetworkModule_ProvidePingApiFactory.providePingApi(singletonCImpl.provideRetrofitProvider.get());

          case 40: // CalendarPrefs
          return (T) new CalendarPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 41: // NetworkStatus
          return (T) new NetworkStatus(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 42: // NoticeReader
          return (T) new NoticeReader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 43: // InviteApi
          return (T) FamilyModule_InviteApiFactory.inviteApi(singletonCImpl.provideRetrofitProvider.get());

          case 44: // BackupApi
          return (T) NetworkModule_ProvideBackupApiFactory.provideBackupApi(singletonCImpl.provideRetrofitProvider.get());

          case 45: // UpdateSource
          return (T) UpdateModule_UpdateSourceFactory.updateSource(singletonCImpl.provideRetrofitProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 46: // UpdateDownloader
          return (T) UpdateModule_UpdateDownloaderFactory.updateDownloader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 47: // UpdateInstaller
          return (T) UpdateModule_UpdateInstallerFactory.updateInstaller(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 48: // LocationUploader
          // LocationUploader uses the pending-point DAO, settings, Context and the location API.
          // Its DAO is separate from the one LocationService receives as its outbox, though both
          // read the same database.
          return (T) LocationModule_UploaderFactory.uploader(singletonCImpl.locationApiProvider.get(), singletonCImpl.pendingPointDao(), singletonCImpl.sharingSettingsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Reached only if an id outside 0 to 48 is assigned. The AssertionError carries the bad
          // id, which points straight to the mismatched initialize line.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the retained-activity component. It requires a SavedStateHandleHolder even though
   * the component built from it does not keep that holder.
   */
  private static final class ActivityRetainedCBuilder implements HomebaseApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails immediately with a NullPointerException instead of at build().
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public HomebaseApp_HiltComponents.ActivityRetainedC build() {
      // Throws an IllegalStateException if savedStateHandleHolder(...) was never called, so every
      // retained component is built with one.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Component whose only own binding is the retained lifecycle. It forwards the singleton to
   * activity builders so activities can read singleton providers.
   */
  private static final class ActivityRetainedCImpl extends HomebaseApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Memoized per retained component. Each instance of this class has its own lifecycle object,
     * while all of them share the singleton's bindings.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // Only wraps the provider; the lifecycle object itself is made on the first
      // getActivityRetainedLifecycle() call.
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // The wrapper is keyed by id 0 in this component's own SwitchingProvider, not the
      // singleton's, so its id space is separate from ids 0 to 48 above.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call makes a new ActivityCBuilder that carries this retained component. Activities
      // built from it are therefore tied to the same retained lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle, and every later call on this component returns that
      // same instance.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * The same switching pattern as in the singleton, with one case. An unknown id throws
     * AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The lifecycle comes from a static library factory and needs no inputs from either
          // component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for per-activity components. It requires the Activity, although ActivityCImpl does not
   * store it.
   */
  private static final class ActivityCBuilder implements HomebaseApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public HomebaseApp_HiltComponents.ActivityC build() {
      // Rejects build() with an IllegalStateException if activity(...) was not called first.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity component. It injects MainActivity and SosAlertActivity from singleton bindings
   * and hands out builders for ViewModels, fragments and views. It has no memoized providers of
   * its own, so nothing it supplies is activity-scoped.
   */
  private static final class ActivityCImpl extends HomebaseApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public void injectSosAlertActivity(SosAlertActivity sosAlertActivity) {
      injectSosAlertActivity2(sosAlertActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Creates a new ViewModel component builder and a new key map on every call. The returned
      // factory pairs the set of injectable ViewModel classes with a way to build a ViewModelCImpl
      // for one of them.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Wraps the class-name map so lookups by Class object match the stored name strings. A class
      // missing from the map is not recognized as injectable by this factory.
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfObjectAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Also returns a new builder per call. It reads only the singleton and retained components,
      // not this activity component, so ViewModels cannot depend on activity-level state.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment component keeps references to this activity component and inherits its
      // ViewModel factory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    private Map<String, Boolean> keySetMapOfClassOfObjectAndBooleanBuilder() {
      // Builds a 39-entry map, one per injectable ViewModel, sized up front by newMapBuilder(39).
      // Keys are class-name strings and values come from each ViewModel's KeyModule. Adding a
      // ViewModel means adding an entry here and a matching entry and provider in ViewModelCImpl.
      return MapBuilder.<String, Boolean>newMapBuilder(39).put(AddShopViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AddShopViewModel_HiltModules.KeyModule.provide()).put(AlertPrefsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AlertPrefsViewModel_HiltModules.KeyModule.provide()).put(AllowanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AllowanceViewModel_HiltModules.KeyModule.provide()).put(AppStartViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppStartViewModel_HiltModules.KeyModule.provide()).put(BillViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BillViewModel_HiltModules.KeyModule.provide()).put(CalendarSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CalendarSettingsViewModel_HiltModules.KeyModule.provide()).put(CalendarViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CalendarViewModel_HiltModules.KeyModule.provide()).put(CommitmentEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommitmentEditorViewModel_HiltModules.KeyModule.provide()).put(EventEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EventEditorViewModel_HiltModules.KeyModule.provide()).put(EventPinViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EventPinViewModel_HiltModules.KeyModule.provide()).put(EventViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EventViewModel_HiltModules.KeyModule.provide()).put(FamilyManageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FamilyManageViewModel_HiltModules.KeyModule.provide()).put(FamilySetupViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FamilySetupViewModel_HiltModules.KeyModule.provide()).put(HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HistoryViewModel_HiltModules.KeyModule.provide()).put(InviteViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InviteViewModel_HiltModules.KeyModule.provide()).put(JoinFamilyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, JoinFamilyViewModel_HiltModules.KeyModule.provide()).put(ListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ListViewModel_HiltModules.KeyModule.provide()).put(LiveViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LiveViewModel_HiltModules.KeyModule.provide()).put(MapViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MapViewModel_HiltModules.KeyModule.provide()).put(MoneyQuestionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MoneyQuestionViewModel_HiltModules.KeyModule.provide()).put(MoneyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MoneyViewModel_HiltModules.KeyModule.provide()).put(OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnboardingViewModel_HiltModules.KeyModule.provide()).put(PasteListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PasteListViewModel_HiltModules.KeyModule.provide()).put(PlaceEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlaceEditorViewModel_HiltModules.KeyModule.provide()).put(PlacesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlacesViewModel_HiltModules.KeyModule.provide()).put(PlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlanViewModel_HiltModules.KeyModule.provide()).put(PotViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PotViewModel_HiltModules.KeyModule.provide()).put(QuickAddViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, QuickAddViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(SharingSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SharingSettingsViewModel_HiltModules.KeyModule.provide()).put(ShopsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ShopsViewModel_HiltModules.KeyModule.provide()).put(SignInViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SignInViewModel_HiltModules.KeyModule.provide()).put(SosViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SosViewModel_HiltModules.KeyModule.provide()).put(SpendEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SpendEditViewModel_HiltModules.KeyModule.provide()).put(TodayExtrasViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TodayExtrasViewModel_HiltModules.KeyModule.provide()).put(TodayPlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TodayPlanViewModel_HiltModules.KeyModule.provide()).put(TodayViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TodayViewModel_HiltModules.KeyModule.provide()).put(UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UpdateViewModel_HiltModules.KeyModule.provide()).put(VisitViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VisitViewModel_HiltModules.KeyModule.provide()).build();
    }

    /**
     * Fills MainActivity's 11 fields from the singleton. Because its memoized providers may
     * already exist from the application injection, most of these calls return objects created
     * earlier.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectPendingInvite(instance, singletonCImpl.pendingInviteProvider.get());
      // auth() returns a new AuthRepository. Each MainActivity injection, including after
      // recreation, gets a different repository object over the same shared session and API.
      MainActivity_MembersInjector.injectAuthRepo(instance, singletonCImpl.auth());
      MainActivity_MembersInjector.injectNavRequests(instance, singletonCImpl.navRequestsProvider.get());
      MainActivity_MembersInjector.injectRealtime(instance, singletonCImpl.realtimeClientProvider.get());
      MainActivity_MembersInjector.injectSharingSettings(instance, singletonCImpl.sharingSettingsProvider.get());
      MainActivity_MembersInjector.injectSharingController(instance, singletonCImpl.sharingControllerProvider.get());
      MainActivity_MembersInjector.injectSosRepo(instance, singletonCImpl.sosRepositoryProvider.get());
      MainActivity_MembersInjector.injectPlaces(instance, singletonCImpl.placesRepositoryProvider.get());
      MainActivity_MembersInjector.injectGeofences(instance, singletonCImpl.geofenceSyncProvider.get());
      MainActivity_MembersInjector.injectFamilies(instance, singletonCImpl.familyRepositoryProvider.get());
      MainActivity_MembersInjector.injectAmountPrivacy(instance, singletonCImpl.amountPrivacyProvider.get());
      return instance;
    }

    /**
     * Injects the SOS alert screen with location, family and SOS repositories. The geocode field
     * gets a new AreaName from areaName() on each injection.
     */
    private SosAlertActivity injectSosAlertActivity2(SosAlertActivity instance) {
      SosAlertActivity_MembersInjector.injectLocations(instance, singletonCImpl.locationsRepositoryProvider.get());
      SosAlertActivity_MembersInjector.injectFamilies(instance, singletonCImpl.familyRepositoryProvider.get());
      SosAlertActivity_MembersInjector.injectGeocode(instance, singletonCImpl.areaName());
      SosAlertActivity_MembersInjector.injectSos(instance, singletonCImpl.sosRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Builder for per-fragment components. It needs the Fragment and carries all three parent
   * components.
   */
  private static final class FragmentCBuilder implements HomebaseApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HomebaseApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Per-fragment component with no bindings of its own. It exists to give fragments the activity's
   * ViewModel factory and a builder for views inside the fragment.
   */
  private static final class FragmentCImpl extends HomebaseApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity, so a fragment's ViewModel factory knows exactly the same 39
      // classes. Each call still builds a new map and a new builder.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this fragment component along so views created under the fragment share its
      // parents.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Builder for views nested in a fragment. It requires a non-null View before build().
   */
  private static final class ViewWithFragmentCBuilder implements HomebaseApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HomebaseApp_HiltComponents.ViewWithFragmentC build() {
      // Throws an IllegalStateException if view(...) was not called before build().
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds the four parent references and nothing else. The view itself is not kept, and the
   * component provides no bindings of its own.
   */
  private static final class ViewWithFragmentCImpl extends HomebaseApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Builder for views attached directly to an activity, without a fragment parent.
   */
  private static final class ViewCBuilder implements HomebaseApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HomebaseApp_HiltComponents.ViewC build() {
      // Same requirement as the fragment-view builder: a View must be supplied or build() fails.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Component for activity-hosted views. Like the fragment-view component, it stores only its
   * parents and provides nothing of its own.
   */
  private static final class ViewCImpl extends HomebaseApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Builder for one ViewModel's component. Both the SavedStateHandle and the ViewModelLifecycle
   * are required, and each setter rejects null immediately.
   */
  private static final class ViewModelCBuilder implements HomebaseApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public HomebaseApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      // Both checks run before construction. A builder missing the lifecycle fails even if the
      // handle was set, and the reverse also fails.
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Component created to build a ViewModel. Its providers are not wrapped in DoubleCheck, so every
   * get() constructs a new ViewModel, and only ViewModels that take a SavedStateHandle receive
   * this component's handle.
   */
  private static final class ViewModelCImpl extends HomebaseApp_HiltComponents.ViewModelC {
    /**
     * The only per-ViewModel input that is kept. It is passed to the allowance, bill, commitment
     * editor, history, place editor and pot ViewModels.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AddShopViewModel> addShopViewModelProvider;

    private Provider<AlertPrefsViewModel> alertPrefsViewModelProvider;

    private Provider<AllowanceViewModel> allowanceViewModelProvider;

    private Provider<AppStartViewModel> appStartViewModelProvider;

    private Provider<BillViewModel> billViewModelProvider;

    private Provider<CalendarSettingsViewModel> calendarSettingsViewModelProvider;

    private Provider<CalendarViewModel> calendarViewModelProvider;

    private Provider<CommitmentEditorViewModel> commitmentEditorViewModelProvider;

    private Provider<EventEditorViewModel> eventEditorViewModelProvider;

    private Provider<EventPinViewModel> eventPinViewModelProvider;

    private Provider<EventViewModel> eventViewModelProvider;

    private Provider<FamilyManageViewModel> familyManageViewModelProvider;

    private Provider<FamilySetupViewModel> familySetupViewModelProvider;

    private Provider<HistoryViewModel> historyViewModelProvider;

    private Provider<InviteViewModel> inviteViewModelProvider;

    private Provider<JoinFamilyViewModel> joinFamilyViewModelProvider;

    private Provider<ListViewModel> listViewModelProvider;

    private Provider<LiveViewModel> liveViewModelProvider;

    private Provider<MapViewModel> mapViewModelProvider;

    private Provider<MoneyQuestionViewModel> moneyQuestionViewModelProvider;

    private Provider<MoneyViewModel> moneyViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private Provider<PasteListViewModel> pasteListViewModelProvider;

    private Provider<PlaceEditorViewModel> placeEditorViewModelProvider;

    private Provider<PlacesViewModel> placesViewModelProvider;

    private Provider<PlanViewModel> planViewModelProvider;

    private Provider<PotViewModel> potViewModelProvider;

    private Provider<QuickAddViewModel> quickAddViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SharingSettingsViewModel> sharingSettingsViewModelProvider;

    private Provider<ShopsViewModel> shopsViewModelProvider;

    private Provider<SignInViewModel> signInViewModelProvider;

    private Provider<SosViewModel> sosViewModelProvider;

    private Provider<SpendEditViewModel> spendEditViewModelProvider;

    private Provider<TodayExtrasViewModel> todayExtrasViewModelProvider;

    private Provider<TodayPlanViewModel> todayPlanViewModelProvider;

    private Provider<TodayViewModel> todayViewModelProvider;

    private Provider<UpdateViewModel> updateViewModelProvider;

    private Provider<VisitViewModel> visitViewModelProvider;

    /**
     * Stores the handle before the initialize steps because SwitchingProvider cases read
     * viewModelCImpl.savedStateHandle when they run. The lifecycle parameter is passed in but not
     * kept on this class.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * The helper repositories below are unscoped. Each ViewModel that needs one gets a new
     * instance wrapping a shared singleton API.
     */
    private AlertPrefsRepository alertPrefsRepository() {
      return new AlertPrefsRepository(singletonCImpl.placeApiProvider.get());
    }

    private PingRepository pingRepository() {
      return new PingRepository(singletonCImpl.providePingApiProvider.get());
    }

    private HistoryRepository historyRepository() {
      return new HistoryRepository(singletonCImpl.placeApiProvider.get());
    }

    /**
     * Both the invite and join-family ViewModels call this, so they hold separate InviteRepository
     * objects over the same InviteApi.
     */
    private InviteRepository inviteRepository() {
      return new InviteRepository(singletonCImpl.inviteApiProvider.get());
    }

    private BackupRepository backupRepository() {
      return new BackupRepository(singletonCImpl.provideBackupApiProvider.get());
    }

    /**
     * Creates unwrapped switching providers for ids 0 to 24. Since there is no memoization,
     * calling get() twice on one provider yields two ViewModels.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids here follow alphabetical class order, matching the order of keys in both maps, so id 0
      // is AddShopViewModel and id 38 is VisitViewModel.
      this.addShopViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.alertPrefsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.allowanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.appStartViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.billViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.calendarSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.calendarViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.commitmentEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.eventEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.eventPinViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.eventViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.familyManageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.familySetupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.historyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.inviteViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.joinFamilyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.listViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.liveViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.mapViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.moneyQuestionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.moneyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.pasteListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.placeEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.placesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Second batch, ids 25 to 38. Together with initialize, it covers exactly the 39 classes
     * listed in the key map.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.planViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.potViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.quickAddViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.sharingSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.shopsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.signInViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.sosViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.spendEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.todayExtrasViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.todayPlanViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.todayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
      this.updateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.visitViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Maps each class name to its provider. A lookup yields a provider whose get() builds a
      // fresh ViewModel with the dependencies shown in the switch below.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty because no ViewModel here is built with assisted injection. Every class is created
      // from the plain provider map.
      return Collections.<Class<?>, Object>emptyMap();
    }

    private Map<String, javax.inject.Provider<ViewModel>> hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder(
        ) {
      // The raw (Provider) casts let typed providers such as Provider<AddShopViewModel> fit a map
      // whose value type is Provider<ViewModel>. The key strings must match those in the
      // activity's key map, or a class marked injectable there would have no provider.
      return MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(39).put(AddShopViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) addShopViewModelProvider)).put(AlertPrefsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) alertPrefsViewModelProvider)).put(AllowanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) allowanceViewModelProvider)).put(AppStartViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) appStartViewModelProvider)).put(BillViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) billViewModelProvider)).put(CalendarSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) calendarSettingsViewModelProvider)).put(CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) calendarViewModelProvider)).put(CommitmentEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) commitmentEditorViewModelProvider)).put(EventEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) eventEditorViewModelProvider)).put(EventPinViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) eventPinViewModelProvider)).put(EventViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) eventViewModelProvider)).put(FamilyManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) familyManageViewModelProvider)).put(FamilySetupViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) familySetupViewModelProvider)).put(HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) historyViewModelProvider)).put(InviteViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) inviteViewModelProvider)).put(JoinFamilyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) joinFamilyViewModelProvider)).put(ListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) listViewModelProvider)).put(LiveViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) liveViewModelProvider)).put(MapViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mapViewModelProvider)).put(MoneyQuestionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) moneyQuestionViewModelProvider)).put(MoneyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) moneyViewModelProvider)).put(OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) onboardingViewModelProvider)).put(PasteListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pasteListViewModelProvider)).put(PlaceEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) placeEditorViewModelProvider)).put(PlacesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) placesViewModelProvider)).put(PlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) planViewModelProvider)).put(PotViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) potViewModelProvider)).put(QuickAddViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) quickAddViewModelProvider)).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) settingsViewModelProvider)).put(SharingSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sharingSettingsViewModelProvider)).put(ShopsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) shopsViewModelProvider)).put(SignInViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) signInViewModelProvider)).put(SosViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sosViewModelProvider)).put(SpendEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) spendEditViewModelProvider)).put(TodayExtrasViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) todayExtrasViewModelProvider)).put(TodayPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) todayPlanViewModelProvider)).put(TodayViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) todayViewModelProvider)).put(UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) updateViewModelProvider)).put(VisitViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) visitViewModelProvider)).build();
    }

    /**
     * Switch-based provider for ViewModels. It reads singleton bindings through singletonCImpl and
     * per-ViewModel inputs through viewModelCImpl.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case mixes memoized singletons (shared across all ViewModels) with unscoped helpers
        // (new per ViewModel). Only the unscoped parts differ between two instances of the same
        // ViewModel.
        switch (id) {
          case 0: // AddShopViewModel
          // Receives the shared MoneyRepository and a new FreshFix from the singleton's unmemoized
          // helper.
          return (T) new AddShopViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.freshFix());

          case 1: // AlertPrefsViewModel
          // alertPrefsRepository() is new for this ViewModel, while the family and places
          // repositories are the app-wide instances.
          return (T) new AlertPrefsViewModel(viewModelCImpl.alertPrefsRepository(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.placesRepositoryProvider.get());

          case 2: // AllowanceViewModel
          // Reads the SavedStateHandle from this ViewModel's component, so the handle belongs to
          // the one ViewModel being created.
          return (T) new AllowanceViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.placesRepositoryProvider.get());

          case 3: // AppStartViewModel
          // Combines a fresh PingRepository, a fresh AuthRepository from auth() and four
          // singletons: session store, push registrar, family repository and removal notices.
          return (T) new AppStartViewModel(viewModelCImpl.pingRepository(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.auth(), singletonCImpl.registrarProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.removalNoticesProvider.get());

          case 4: // BillViewModel
          return (T) new BillViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 5: // CalendarSettingsViewModel
          return (T) new CalendarSettingsViewModel(singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.calendarPrefsProvider.get(), singletonCImpl.phoneCalendarPrefsProvider.get(), singletonCImpl.phoneCalendarsProvider.get(), singletonCImpl.busySyncProvider.get());

          case 6: // CalendarViewModel
          // Seven dependencies, all memoized singletons. Two CalendarViewModels would share every
          // one of them.
          return (T) new CalendarViewModel(singletonCImpl.eventRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.networkStatusProvider.get(), singletonCImpl.calendarPrefsProvider.get(), singletonCImpl.phoneCalendarsProvider.get(), singletonCImpl.phoneCalendarPrefsProvider.get(), singletonCImpl.moneyRepositoryProvider.get());

          case 7: // CommitmentEditorViewModel
          return (T) new CommitmentEditorViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 8: // EventEditorViewModel
          // Nine dependencies, the most of any ViewModel here. placeSearch() is the only one
          // created per ViewModel, and the rest are singletons.
          return (T) new EventEditorViewModel(singletonCImpl.eventRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.placesRepositoryProvider.get(), singletonCImpl.listRepositoryProvider.get(), singletonCImpl.prepareMemoryProvider.get(), singletonCImpl.placeSearch(), singletonCImpl.phoneCalendarsProvider.get(), singletonCImpl.phoneCalendarPrefsProvider.get(), singletonCImpl.noticeReaderProvider.get());

          case 9: // EventPinViewModel
          return (T) new EventPinViewModel(singletonCImpl.placeSearch(), singletonCImpl.freshFix());

          case 10: // EventViewModel
          return (T) new EventViewModel(singletonCImpl.eventRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.placesRepositoryProvider.get());

          case 11: // FamilyManageViewModel
          return (T) new FamilyManageViewModel(singletonCImpl.familyRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.noticeReaderProvider.get());

          case 12: // FamilySetupViewModel
          return (T) new FamilySetupViewModel(singletonCImpl.familyRepositoryProvider.get());

          case 13: // HistoryViewModel
          // The clock comes from a static module factory and is fetched per ViewModel, together
          // with a new HistoryRepository.
          return (T) new HistoryViewModel(viewModelCImpl.historyRepository(), viewModelCImpl.savedStateHandle, PlacesModule_ClockFactory.clock());

          case 14: // InviteViewModel
          return (T) new InviteViewModel(viewModelCImpl.inviteRepository());

          case 15: // JoinFamilyViewModel
          // Shares the memoized PendingInvite with MainActivity, so an invite recorded in one is
          // visible to the other.
          return (T) new JoinFamilyViewModel(viewModelCImpl.inviteRepository(), singletonCImpl.pendingInviteProvider.get());

          case 16: // ListViewModel
          return (T) new ListViewModel(singletonCImpl.listRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.listOutboxProvider.get(), singletonCImpl.networkStatusProvider.get(), singletonCImpl.placesRepositoryProvider.get());

          case 17: // LiveViewModel
          // LiveViewModel talks to LocationApi directly rather than through LocationsRepository,
          // and also receives the application Context.
          return (T) new LiveViewModel(singletonCImpl.locationApiProvider.get(), singletonCImpl.sharingSettingsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 18: // MapViewModel
          return (T) new MapViewModel(singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.locationsRepositoryProvider.get(), singletonCImpl.locationApiProvider.get());

          case 19: // MoneyQuestionViewModel
          return (T) new MoneyQuestionViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // MoneyViewModel
          return (T) new MoneyViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.noticeReaderProvider.get());

          case 21: // OnboardingViewModel
          // Gets the Application object instead of a plain Context, and a permission source
          // created for this ViewModel alone.
          return (T) new OnboardingViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.sharingControllerProvider.get(), singletonCImpl.sharingSettingsProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.permissionStatusSource());

          case 22: // PasteListViewModel
          return (T) new PasteListViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 23: // PlaceEditorViewModel
          return (T) new PlaceEditorViewModel(singletonCImpl.placesRepositoryProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.placeSearch(), singletonCImpl.freshFix());

          case 24: // PlacesViewModel
          return (T) new PlacesViewModel(singletonCImpl.placesRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.locationsRepositoryProvider.get());

          case 25: // PlanViewModel
          return (T) new PlanViewModel(singletonCImpl.listRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.listOutboxProvider.get());

          case 26: // PotViewModel
          return (T) new PotViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 27: // QuickAddViewModel
          return (T) new QuickAddViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.noticeReaderProvider.get());

          case 28: // SettingsViewModel
          // Receives a new AuthRepository from auth() and a new BackupRepository. Neither is
          // shared with other ViewModels or with MainActivity.
          return (T) new SettingsViewModel(singletonCImpl.auth(), singletonCImpl.familyRepositoryProvider.get(), viewModelCImpl.backupRepository());

          case 29: // SharingSettingsViewModel
          return (T) new SharingSettingsViewModel(singletonCImpl.sharingControllerProvider.get(), singletonCImpl.sharingSettingsProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 30: // ShopsViewModel
          return (T) new ShopsViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.freshFix());

          case 31: // SignInViewModel
          // CredentialManagerGoogleSignIn is built inline with no arguments, so each
          // SignInViewModel owns its own instance.
          return (T) new SignInViewModel(new CredentialManagerGoogleSignIn(), singletonCImpl.auth());

          case 32: // SosViewModel
          return (T) new SosViewModel(singletonCImpl.sosRepositoryProvider.get(), singletonCImpl.freshFix(), singletonCImpl.sharingSettingsProvider.get());

          case 33: // SpendEditViewModel
          return (T) new SpendEditViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get());

          case 34: // TodayExtrasViewModel
          // checkInRepository() and freshFix() are new per ViewModel, while activity, places and
          // SOS repositories are shared singletons.
          return (T) new TodayExtrasViewModel(singletonCImpl.activityRepositoryProvider.get(), singletonCImpl.placesRepositoryProvider.get(), singletonCImpl.checkInRepository(), singletonCImpl.freshFix(), singletonCImpl.sosRepositoryProvider.get());

          case 35: // TodayPlanViewModel
          return (T) new TodayPlanViewModel(singletonCImpl.listRepositoryProvider.get(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.listOutboxProvider.get(), singletonCImpl.eventRepositoryProvider.get(), singletonCImpl.moneyRepositoryProvider.get());

          case 36: // TodayViewModel
          return (T) new TodayViewModel(singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.familyEventsProvider.get(), singletonCImpl.sharingSettingsProvider.get(), singletonCImpl.locationsRepositoryProvider.get());

          case 37: // UpdateViewModel
          // The IO dispatcher comes from a static factory on each construction. The three update
          // bindings are memoized and shared.
          return (T) new UpdateViewModel(singletonCImpl.updateSourceProvider.get(), singletonCImpl.updateDownloaderProvider.get(), singletonCImpl.updateInstallerProvider.get(), DispatchersModule_IoFactory.io());

          case 38: // VisitViewModel
          return (T) new VisitViewModel(singletonCImpl.moneyRepositoryProvider.get(), singletonCImpl.areaName(), singletonCImpl.familyRepositoryProvider.get(), singletonCImpl.noticeReaderProvider.get());

          // Thrown only when a provider was given an id outside 0 to 38. It reports that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for per-service components. It requires the Service but passes only the singleton
   * forward.
   */
  private static final class ServiceCBuilder implements HomebaseApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HomebaseApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Per-service component that fills two kinds of services from singleton bindings. It keeps no
   * reference to the service and has no memoized providers of its own.
   */
  private static final class ServiceCImpl extends HomebaseApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectLocationService(LocationService locationService) {
      injectLocationService2(locationService);
    }

    @Override
    public void injectHomebaseMessagingService(HomebaseMessagingService homebaseMessagingService) {
      injectHomebaseMessagingService2(homebaseMessagingService);
    }

    /**
     * Injects eight LocationService fields. The settings, uploader, API, controller, family
     * repository, place-event uploader and SOS repository are shared singletons.
     */
    private LocationService injectLocationService2(LocationService instance) {
      LocationService_MembersInjector.injectSettings(instance, singletonCImpl.sharingSettingsProvider.get());
      // The outbox is a new pending-point DAO from the helper, separate from the one held by the
      // uploader injected on the next line, though both use the same database.
      LocationService_MembersInjector.injectOutbox(instance, singletonCImpl.pendingPointDao());
      LocationService_MembersInjector.injectUploader(instance, singletonCImpl.uploaderProvider.get());
      LocationService_MembersInjector.injectApi(instance, singletonCImpl.locationApiProvider.get());
      LocationService_MembersInjector.injectSharing(instance, singletonCImpl.sharingControllerProvider.get());
      LocationService_MembersInjector.injectFamilies(instance, singletonCImpl.familyRepositoryProvider.get());
      LocationService_MembersInjector.injectPlaceEvents(instance, singletonCImpl.placeEventUploaderProvider.get());
      LocationService_MembersInjector.injectSosRepo(instance, singletonCImpl.sosRepositoryProvider.get());
      return instance;
    }

    /**
     * Fills ten messaging-service fields, all from memoized singletons. On first injection this
     * creates GeofenceSync and ListRepository eagerly, even though elsewhere they are only reached
     * through lazies.
     */
    private HomebaseMessagingService injectHomebaseMessagingService2(
        HomebaseMessagingService instance) {
      HomebaseMessagingService_MembersInjector.injectRegistrar(instance, singletonCImpl.registrarProvider.get());
      HomebaseMessagingService_MembersInjector.injectSession(instance, singletonCImpl.sessionStoreProvider.get());
      HomebaseMessagingService_MembersInjector.injectFamilyEvents(instance, singletonCImpl.familyEventsProvider.get());
      HomebaseMessagingService_MembersInjector.injectSharingSettings(instance, singletonCImpl.sharingSettingsProvider.get());
      HomebaseMessagingService_MembersInjector.injectSharingController(instance, singletonCImpl.sharingControllerProvider.get());
      HomebaseMessagingService_MembersInjector.injectPlaces(instance, singletonCImpl.placesRepositoryProvider.get());
      HomebaseMessagingService_MembersInjector.injectActivity(instance, singletonCImpl.activityRepositoryProvider.get());
      HomebaseMessagingService_MembersInjector.injectGeofences(instance, singletonCImpl.geofenceSyncProvider.get());
      HomebaseMessagingService_MembersInjector.injectSos(instance, singletonCImpl.sosRepositoryProvider.get());
      HomebaseMessagingService_MembersInjector.injectLists(instance, singletonCImpl.listRepositoryProvider.get());
      return instance;
    }
  }
}
