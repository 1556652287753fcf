package framework.persistence;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The ObjectProvider class is a holding class for various objects that may need to saved.
 *
 */
public class ObjectProvider implements IObjectProvider{

   /**
    * Stays null until the first add, so getObjects returns null for a provider that was never
    * filled.
    */
   Collection<Object> objects;
  
   public ObjectProvider(){

   }

   /*
    * (non-Javadoc)
    * @see IObjectProvider#add(java.lang.Object)
    */
   @Override
   public void add(Object design){
        // Created on the first add. Duplicates and nulls are kept as given.
        if (objects == null){
            objects = new ArrayList();
        }
        objects.add(design);
   }
  
   /*
    * (non-Javadoc)
    * @see IObjectProvider#getObjects()
    */
   @Override
   public Collection<Object> getObjects(){
      return objects;
   }
  
}
