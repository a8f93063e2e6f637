/*
 * Declares the app's Hilt component tree: a root singleton component, with nested subcomponents
 * for activity-retained, activity, ViewModel, fragment, view, view-with-fragment and service
 * lifetimes. Each child is attached to its parent by a small module whose subcomponents attribute
 * names the child and whose @Binds method exposes the child's builder under Hilt's generic builder
 * type. Hilt's component managers ask the parent for that builder, through the entry-point
 * interfaces the parent implements, and create one child per Android object. Bindings installed in
 * a parent are visible to every descendant, never the reverse, and Dagger checks the whole tree
 * when it generates code.
 */
package io.github.cydaro.homebase;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import io.github.cydaro.homebase.di.AuthModule;
import io.github.cydaro.homebase.di.DispatchersModule;
import io.github.cydaro.homebase.di.FamilyModule;
import io.github.cydaro.homebase.di.LocationModule;
import io.github.cydaro.homebase.di.MoneyModule;
import io.github.cydaro.homebase.di.NetworkModule;
import io.github.cydaro.homebase.di.PlacesModule;
import io.github.cydaro.homebase.di.PlanModule;
import io.github.cydaro.homebase.di.PushModule;
import io.github.cydaro.homebase.di.SosModule;
import io.github.cydaro.homebase.di.UpdateModule;
import io.github.cydaro.homebase.location.BootReceiver_GeneratedInjector;
import io.github.cydaro.homebase.location.LocationService_GeneratedInjector;
import io.github.cydaro.homebase.location.ResumeSharingReceiver_GeneratedInjector;
import io.github.cydaro.homebase.location.geofence.GeofenceReceiver_GeneratedInjector;
import io.github.cydaro.homebase.push.HomebaseMessagingService_GeneratedInjector;
import io.github.cydaro.homebase.push.ReminderAlarmReceiver_GeneratedInjector;
import io.github.cydaro.homebase.sos.SosAlertActivity_GeneratedInjector;
import io.github.cydaro.homebase.ui.family.FamilySetupViewModel_HiltModules;
import io.github.cydaro.homebase.ui.family.JoinFamilyViewModel_HiltModules;
import io.github.cydaro.homebase.ui.history.HistoryViewModel_HiltModules;
import io.github.cydaro.homebase.ui.map.LiveViewModel_HiltModules;
import io.github.cydaro.homebase.ui.map.MapViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.AddShopViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.AllowanceViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.BillViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.MoneyQuestionViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.MoneyViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.PasteListViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.PotViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.QuickAddViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.ShopsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.SpendEditViewModel_HiltModules;
import io.github.cydaro.homebase.ui.money.VisitViewModel_HiltModules;
import io.github.cydaro.homebase.ui.onboarding.OnboardingViewModel_HiltModules;
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel_HiltModules;
import io.github.cydaro.homebase.ui.places.PlacesViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.ListViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.PlanViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel_HiltModules;
import io.github.cydaro.homebase.ui.plan.calendar.EventViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.InviteViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.SettingsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel_HiltModules;
import io.github.cydaro.homebase.ui.signin.SignInViewModel_HiltModules;
import io.github.cydaro.homebase.ui.sos.SosViewModel_HiltModules;
import io.github.cydaro.homebase.ui.start.AppStartViewModel_HiltModules;
import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel_HiltModules;
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel_HiltModules;
import io.github.cydaro.homebase.ui.today.TodayViewModel_HiltModules;
import io.github.cydaro.homebase.ui.update.UpdateViewModel_HiltModules;
import io.github.cydaro.homebase.ui.widget.WidgetEntryPoint;

import jakarta.inject.Singleton;

/**
 * Acts only as a holder for the nested types. Dagger generates one implementation of the root
 * SingletonC, and that implementation also implements every nested subcomponent reachable from it.
 */
public final class HomebaseApp_HiltComponents {
  /**
   * Private constructor keeps the class from being instantiated, since only its nested types are
   * used.
   */
  private HomebaseApp_HiltComponents() {
  }

  /**
   * Installing this module in SingletonC makes ServiceC a direct child of the singleton component,
   * so service code can use any singleton binding but nothing from activity-level components.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * Aliases the concrete ServiceC.Builder as ServiceComponentBuilder. The
     * ServiceComponentBuilderEntryPoint that SingletonC implements requests the generic type, so
     * without this binding Dagger's compile-time check fails with a missing binding.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Hilt builds one ServiceC per service instance. Its two injector interfaces give
   * LocationService and HomebaseMessagingService their fields, so another injected service needs
   * its injector interface added to this list.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent, LocationService_GeneratedInjector, HomebaseMessagingService_GeneratedInjector {
    /**
     * Dagger generates this builder's implementation; Hilt passes it the service object before
     * calling build().
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Installing this module in ActivityRetainedC makes ViewModelC a child of the retained
   * component. A ViewModel can therefore reach singleton and activity-retained bindings, but no
   * ActivityC binding such as the Activity itself.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Exposes ViewModelC.Builder as ViewModelComponentBuilder, the type the ViewModel factory
     * requests so it can create a fresh ViewModelC for each ViewModel it constructs.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Each BindsModule adds a provider to a map keyed by ViewModel, and ViewModelFactoriesEntryPoint
   * lets the factory read that map from this component. The ActivityRetainedC KeyModule list names
   * the same 39 ViewModels, and the factory checks those keys before looking up a provider here. A
   * ViewModel added to one list therefore also needs its entry in the other. The
   * HiltViewModelFactory wrapper module supplies the factory's own ViewModel-level bindings.
   */
  @Subcomponent(
      modules = {
          AddShopViewModel_HiltModules.BindsModule.class,
          AlertPrefsViewModel_HiltModules.BindsModule.class,
          AllowanceViewModel_HiltModules.BindsModule.class,
          AppStartViewModel_HiltModules.BindsModule.class,
          BillViewModel_HiltModules.BindsModule.class,
          CalendarSettingsViewModel_HiltModules.BindsModule.class,
          CalendarViewModel_HiltModules.BindsModule.class,
          CommitmentEditorViewModel_HiltModules.BindsModule.class,
          EventEditorViewModel_HiltModules.BindsModule.class,
          EventPinViewModel_HiltModules.BindsModule.class,
          EventViewModel_HiltModules.BindsModule.class,
          FamilyManageViewModel_HiltModules.BindsModule.class,
          FamilySetupViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          InviteViewModel_HiltModules.BindsModule.class,
          JoinFamilyViewModel_HiltModules.BindsModule.class,
          ListViewModel_HiltModules.BindsModule.class,
          LiveViewModel_HiltModules.BindsModule.class,
          MapViewModel_HiltModules.BindsModule.class,
          MoneyQuestionViewModel_HiltModules.BindsModule.class,
          MoneyViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PasteListViewModel_HiltModules.BindsModule.class,
          PlaceEditorViewModel_HiltModules.BindsModule.class,
          PlacesViewModel_HiltModules.BindsModule.class,
          PlanViewModel_HiltModules.BindsModule.class,
          PotViewModel_HiltModules.BindsModule.class,
          QuickAddViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SharingSettingsViewModel_HiltModules.BindsModule.class,
          ShopsViewModel_HiltModules.BindsModule.class,
          SignInViewModel_HiltModules.BindsModule.class,
          SosViewModel_HiltModules.BindsModule.class,
          SpendEditViewModel_HiltModules.BindsModule.class,
          TodayExtrasViewModel_HiltModules.BindsModule.class,
          TodayPlanViewModel_HiltModules.BindsModule.class,
          TodayViewModel_HiltModules.BindsModule.class,
          UpdateViewModel_HiltModules.BindsModule.class,
          VisitViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Hilt gives this builder the ViewModel's SavedStateHandle and ViewModel lifecycle before
    // build(). That is how ViewModels in this component can inject a SavedStateHandle.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installing this module in ActivityC makes FragmentC a child of the activity component, so
   * fragment-level code can use the hosting activity's bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Exposes FragmentC.Builder as FragmentComponentBuilder. ActivityC returns it to
     * FragmentComponentManager through FragmentComponentBuilderEntryPoint.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * FragmentC declares no fragment injector interface, so no fragment has fields injected through
   * it. It serves ViewModel factories through FragmentEntryPoint, and, through its module and
   * ViewWithFragmentComponentBuilderEntryPoint, it supplies the builder for views inside
   * fragments.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Hilt passes the fragment instance to this builder before build().
     */
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Installed only in FragmentC, so a ViewWithFragmentC exists only for views created inside a
   * fragment, and it sees that fragment's bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the concrete builder as ViewWithFragmentComponentBuilder, which is the type
     * FragmentC's entry point returns.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * No injector interface is listed, so no view receives fields through this component. A view
   * inside a fragment that needs injection would need its injector added here.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Hilt passes the view instance to this builder before build().
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installed in ActivityC, so ViewC is the child used for views attached directly to an activity
   * rather than to a fragment.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Exposes ViewC.Builder as ViewComponentBuilder, which ViewComponentManager obtains through
     * the ViewComponentBuilderEntryPoint that ActivityC implements.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Like ViewWithFragmentC, this component lists no injector interface. It only adds a scope level
   * between an activity and its views.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Hilt passes the view instance to this builder before build().
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installing this module in ActivityRetainedC makes each ActivityC a child of the retained
   * component. A new ActivityC is built for every activity instance, while the retained parent
   * persists across configuration changes.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Exposes ActivityC.Builder as ActivityComponentBuilder, which ActivityComponentManager
     * obtains through the ActivityComponentBuilderEntryPoint on ActivityRetainedC.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * The activity modules supply the Activity binding and the default ViewModel factory, and the
   * two builder modules place FragmentC and ViewC beneath this component. The injector interfaces
   * give MainActivity and SosAlertActivity their fields. The ActivityCreatorEntryPoint lets the
   * factory read the ViewModel keys and the ViewModelC builder, both of which are bound in the
   * retained parent.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector, SosAlertActivity_GeneratedInjector {
    // Hilt passes the activity instance to this builder before build().
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Installing this module in SingletonC makes ActivityRetainedC a direct child of the root. Its
   * bindings outlive any single activity instance but not the application.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Exposes ActivityRetainedC.Builder as ActivityRetainedComponentBuilder, the type SingletonC
     * returns through ActivityRetainedComponentBuilderEntryPoint.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Each KeyModule adds one ViewModel to the key set the Hilt factory uses to decide whether a
   * requested ViewModel class is built by Hilt; the same 39 ViewModels appear as BindsModules in
   * ViewModelC. The wrapper modules provide the retained lifecycle and saved-state support at this
   * level. Installing ActivityCBuilderModule and ViewModelCBuilderModule here makes ActivityC and
   * ViewModelC siblings, which is why a ViewModel cannot be handed an activity binding.
   */
  @Subcomponent(
      modules = {
          AddShopViewModel_HiltModules.KeyModule.class,
          AlertPrefsViewModel_HiltModules.KeyModule.class,
          AllowanceViewModel_HiltModules.KeyModule.class,
          AppStartViewModel_HiltModules.KeyModule.class,
          BillViewModel_HiltModules.KeyModule.class,
          CalendarSettingsViewModel_HiltModules.KeyModule.class,
          CalendarViewModel_HiltModules.KeyModule.class,
          CommitmentEditorViewModel_HiltModules.KeyModule.class,
          EventEditorViewModel_HiltModules.KeyModule.class,
          EventPinViewModel_HiltModules.KeyModule.class,
          EventViewModel_HiltModules.KeyModule.class,
          FamilyManageViewModel_HiltModules.KeyModule.class,
          FamilySetupViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          InviteViewModel_HiltModules.KeyModule.class,
          JoinFamilyViewModel_HiltModules.KeyModule.class,
          ListViewModel_HiltModules.KeyModule.class,
          LiveViewModel_HiltModules.KeyModule.class,
          MapViewModel_HiltModules.KeyModule.class,
          MoneyQuestionViewModel_HiltModules.KeyModule.class,
          MoneyViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PasteListViewModel_HiltModules.KeyModule.class,
          PlaceEditorViewModel_HiltModules.KeyModule.class,
          PlacesViewModel_HiltModules.KeyModule.class,
          PlanViewModel_HiltModules.KeyModule.class,
          PotViewModel_HiltModules.KeyModule.class,
          QuickAddViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SharingSettingsViewModel_HiltModules.KeyModule.class,
          ShopsViewModel_HiltModules.KeyModule.class,
          SignInViewModel_HiltModules.KeyModule.class,
          SosViewModel_HiltModules.KeyModule.class,
          SpendEditViewModel_HiltModules.KeyModule.class,
          TodayExtrasViewModel_HiltModules.KeyModule.class,
          TodayPlanViewModel_HiltModules.KeyModule.class,
          TodayViewModel_HiltModules.KeyModule.class,
          UpdateViewModel_HiltModules.KeyModule.class,
          VisitViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Dagger generates this builder. The retained component manager creates one retained component
    // per activity and keeps it across configuration changes.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * The module list installs every singleton-level binding, and its two builder modules attach
   * ActivityRetainedC and ServiceC beneath the root. Carrying both the jakarta and javax Singleton
   * annotations lets bindings scoped with either annotation live here as one instance per
   * component. The injector interfaces cover HomebaseApp and the four listed receiver types, which
   * can use only singleton-level bindings. WidgetEntryPoint exposes chosen bindings to code Hilt
   * does not inject, and the FragmentGetContextFix module and entry point let Hilt read that flag.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          AuthModule.class,
          DispatchersModule.class,
          FamilyModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          LocationModule.class,
          MoneyModule.class,
          NetworkModule.class,
          PlacesModule.class,
          PlanModule.class,
          PushModule.class,
          SosModule.class,
          UpdateModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements HomebaseApp_GeneratedInjector, BootReceiver_GeneratedInjector, ResumeSharingReceiver_GeneratedInjector,
      GeofenceReceiver_GeneratedInjector, ReminderAlarmReceiver_GeneratedInjector, SingletonComponent, GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, WidgetEntryPoint {
  }
}
