/*
 * Applies annotation-driven setup to an Activity by reflection. A fixed table maps each supported
 * annotation type to a handler, filled in the constructor with one class-level and one field-level
 * entry. process first walks the annotations on the activity's runtime class, then the annotations
 * on each field that class declares itself, and passes every match to its handler along with the
 * activity. Annotations with no table entry are ignored.
 */
package com.tencent.qqcalendar.lighter.parser;

import android.app.Activity;

import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.lighter.handler.IClassAnnotationHandler;
import com.tencent.qqcalendar.lighter.handler.IFieldAnnotationHandler;
import com.tencent.qqcalendar.lighter.handler.UseLayoutHandler;
import com.tencent.qqcalendar.lighter.handler.ViewByIdHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AnnotationProcessor {
    
    /**
     * Keyed by the value of annotationType(), so a lookup matches only the exact annotation
     * interface.
     */
    private Map<Class<?>, IClassAnnotationHandler> classRegisteredHandlers = new HashMap<Class<?>, IClassAnnotationHandler>();
    private Map<Class<?>, IFieldAnnotationHandler> fieldRegisteredHandlers = new HashMap<Class<?>, IFieldAnnotationHandler>();
    
    public AnnotationProcessor() {
        classRegisteredHandlers.put(UseLayout.class, new UseLayoutHandler());
        fieldRegisteredHandlers.put(ViewById.class, new ViewByIdHandler());
    }
    
    /**
     * process the annotations in activity
     */
    public void process(Activity activity) {
        
        // Order matters: class-level handlers run first, so field handlers see any effect those
        // handlers had on the activity.
        processClassAnnotations(activity);
        
        processFieldAnnotations(activity);
        
    }

    private void processFieldAnnotations(Activity activity) {
        // getDeclaredFields includes private fields but not fields inherited from superclasses, so
        // annotated fields in a base activity class are not processed.
        Field[] fields = activity.getClass().getDeclaredFields();
        
        Annotation[] annotations;
        IFieldAnnotationHandler handler;
        
        for (Field field : fields) {
            annotations = field.getAnnotations();
            for (Annotation annotation : annotations) {
                handler = fieldRegisteredHandlers.get(annotation.annotationType());
                
                // annotations without a registered handler are skipped
                if (handler != null) {
                    handler.handle(activity, field, annotation);
                }
            }
        }
    }

    private void processClassAnnotations(Activity activity) {
        // getAnnotations returns annotations from superclasses only when the annotation type is
        // marked @Inherited.
        Annotation[] annotations = activity.getClass().getAnnotations();
        
        IClassAnnotationHandler handler;
        for (Annotation annotation : annotations) {
            handler = classRegisteredHandlers.get(annotation.annotationType());
            
            // annotations without a registered handler are skipped
            if (handler != null) {
                handler.handle(activity, annotation);
            }
        }
    }

}
