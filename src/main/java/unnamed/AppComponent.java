/*
 * Dagger builds this graph from AppModule and fills an AppController's injected members through
 * inject.
 */
package unnamed;

import com.dorvetor.downloadvideoinstagram.AppController;

import dagger.Component;

@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(AppController appController);
}
