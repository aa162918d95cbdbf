/*
 * Turns a Measure into a DataEntry by reflection rather than per-subject code. The constructor
 * scans the databroker.measure.pojos package for DataEntry subclasses and pairs each with the
 * Subject whose name matches. Then, for each paired subject, it links the constants of the proto
 * class's nested Str, Double and Int enums to entry fields of matching name. Both lookup tables
 * are filled once in the constructor and only read afterwards by parse. Parse instantiates the
 * subject's entry class, sets its two timestamps and copies each map value into the field
 * registered for its key.
 */
package databroker.measure.parser;

import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.SubjectToProtoMapping;
import databroker.measure.pojos.DataEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.Subject;

public class MeasureParser
{
   /**
    * For each entry class, maps an enum constant name as it appears in the measure maps (for
    * example src_ip) to the entry field it fills; every scanned DataEntry subclass gets a map,
    * possibly empty.
    */
   private final Map<Class<? extends DataEntry>, Map<String, Field>> _classNamesForProtoToPojo = new HashMap<>();
   /**
    * Holds only subjects whose cleaned name matched a scanned class name.
    */
   private final Map<Subject, Class<? extends DataEntry>> _subjectToPojoMap = new HashMap<>();

   
   public MeasureParser()
   {
      /**
       * This method pairs the subjects 
       * with the internal Java objects.
       */
      initializeSubjectsToObjectsMap();        
          
      /**
       * To simplify processing of incoming data,
       * I looked through the enums for subjects 
       * of interest, and retrieved the object
       * fields corresponding to those subjects.
       */
      List<Subject> subjects = Arrays.asList(Subject.values());
      // Runs after the subject pairing because it reads _subjectToPojoMap and the field maps that
      // pairing created.
      subjects.forEach(subject -> {
         _logger.debug("Processing subject: {}", subject.toString());
         Class<?> protoClass = SubjectToProtoMapping.getClassForSubject(subject);
         Class<? extends DataEntry> pojoClass = _subjectToPojoMap.get(subject);
         
         // A subject with an entry class but no proto class keeps an empty field map, so parse
         // gives its entries only timestamps.
         if (protoClass == null || pojoClass == null)
            return;
         
         //Field map to fill for this subject's object class
         Map<String, Field> fieldMap = _classNamesForProtoToPojo.get(pojoClass);
         //Gets all fields for this subject
         List<Field> pojoFields = getAllFields(pojoClass);
         
         // Placeholder for enum values
         Object[] enumValues;
         
         // Initializes String enums
         try
         {
            // Class.forName finds the nested enum by its binary name, Outer$Str; a proto class
            // without that enum throws ClassNotFoundException, which is only logged so that the
            // other two enums are still tried.
            enumValues = Class.forName(protoClass.getName() + "$Str").getEnumConstants();
            storeEnumValuesToFields(enumValues, pojoFields, fieldMap);
         }
         catch (ClassNotFoundException e) {
            _logger.debug("Str enum not found: for class {}", protoClass.getSimpleName());
         }
         
         // Initializes Double enums
         try
         {
            enumValues = Class.forName(protoClass.getName() + "$Double").getEnumConstants();
            storeEnumValuesToFields(enumValues, pojoFields, fieldMap);
         }
         catch (ClassNotFoundException e) {
            _logger.debug("Double enum not found: for class {}", protoClass.getSimpleName());
         }
         
         // Initializes Int enums
         try
         {
            enumValues = Class.forName(protoClass.getName() + "$Int").getEnumConstants();
            storeEnumValuesToFields(enumValues, pojoFields, fieldMap);
         }
         catch (ClassNotFoundException e) {
            _logger.debug("Int enum not found: for class {}", protoClass.getSimpleName());
         }
      });
      
      _logger.info("Done initialization!");
   }
      
   /**
    * Normalizes each constant name by dropping underscores and lowercasing, then registers the
    * first field whose name normalizes the same way. Example: constant sensor_ip becomes sensorip,
    * which matches a field named sensorIP. Because getAllFields lists subclass fields first, a
    * subclass field wins a name clash.
    */
   private void storeEnumValuesToFields(Object[] enumValues, List<Field> fields, Map<String, Field> fieldMap)
   {
      for (int i = 0; i < enumValues.length; i++)
      {
         String currEnumName = enumValues[i].toString();
         String normalizedEnumName = currEnumName.replace("_", "").toLowerCase();
         
         Optional<Field> result = fields
               .stream()
               .filter(field -> field
                     .getName()
                     .replace("_", "")
                     .toLowerCase()
                     .equals(normalizedEnumName))
               .findFirst();
         
         result.ifPresent(field -> {
            // The entries' fields are private, so they are opened once here for parse to set.
            field.setAccessible(true);
            // The key stays the constant's original name, since parse looks up the raw keys of the
            // measure maps.
            fieldMap.put(currEnumName, field);
         });
         
         if (!result.isPresent())
            _logger.debug("No field matched the enum value: {}", currEnumName);
      }      
   }
   
   /**
    * Collects the declared fields of t and each superclass up to and including DataEntry, subclass
    * first; for DataEntry itself the loop never runs and the list stays empty.
    */
   private List<Field> getAllFields(Class<?> t)
   {
      List<Field> fields = new ArrayList<>();
      
      // Walks up the superclasses adding their fields, up to and including DataEntry
      Class clazz = t;
      
      while (clazz != DataEntry.class)
      {
         fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
         clazz = clazz.getSuperclass();
         
         if (clazz == DataEntry.class)
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));            
      }
      
      return fields;
   }
   
   /**
    * Pairs each entry class with the Subject whose cleaned name plus entry equals the lowercased
    * class name. Example: group_member cleans to groupmember, so it pairs with a class whose
    * simple name lowercases to groupmemberentry. Classes matching no subject still get an empty
    * field map but are never reached by parse.
    */
   private void initializeSubjectsToObjectsMap()
   {
      Reflections pojos  = new Reflections("databroker.measure.pojos");
      Set<Class<? extends DataEntry>> pojoClasses = pojos.getSubTypesOf(DataEntry.class);
      List<Subject> subjects = Arrays.asList(Subject.values());

      pojoClasses.forEach(pojoClass -> {
         _classNamesForProtoToPojo.computeIfAbsent(pojoClass, k -> new HashMap<>());
         String pojoName = pojoClass.getSimpleName().toLowerCase();
         
         Optional<Subject> result = subjects
               .stream()
               .filter(subject -> pojoName.equals(cleanSubjectString(subject) + "entry"))
               .findFirst();
         
         result.ifPresent(subject -> _subjectToPojoMap.put(subject, pojoClass));         
      });
      
      System.out.println("done");
   }
   
   private String cleanSubjectString(Subject subject) {
      return subject.toString().replace("_", "").toLowerCase();
   }
   
   /**
    * Returns null when the subject has no entry class or the entry can't be instantiated, which
    * needs an accessible no-argument constructor. The receive time is read first, from the local
    * clock in milliseconds; the sent time is copied from the measure.
    */
   public DataEntry parse(MeasureWrapper wrapper)
   {
      Timestamp rcvTime = Timestamps.fromMillis(System.currentTimeMillis());
      Measure measure = wrapper.getMeasure();

      Class<? extends DataEntry> parsableClass = _subjectToPojoMap.get(measure.getSubject());
      
      if (parsableClass == null)
      {
         _logger.error("Unable to find object for subject: {}", measure.getSubject().toString());
         return null;
      }
      
      try
      {
         DataEntry entry = parsableClass.newInstance();
         
         entry.setSntTimestamp(measure.getTimestamp());
         entry.setRcvTimestamp(rcvTime);
         
         // Never null for a class found in _subjectToPojoMap, since the constructor creates a map
         // for every scanned class.
         Map<String, Field> protoToPojoMap = _classNamesForProtoToPojo.get(parsableClass);

         // Keys are enum constant names, and a key with no mapped field is skipped. The mapped
         // field must accept a String here, a Long for integers and a Double for doubles.
         measure.getStringsMap().forEach((key, value) -> {
            Field field = protoToPojoMap.get(key);
            if (field == null)
               return;

            try
            {
               field.set(entry, value);
            }
            catch (IllegalAccessException e1)
            {
               e1.printStackTrace();
            }
         });
         
         measure.getIntegersMap().forEach((key, value) -> {
            Field field = protoToPojoMap.get(key);
            if (field == null)
               return;

            try
            {
               field.set(entry, value);
            }
            catch (IllegalAccessException e1)
            {
               e1.printStackTrace();
            }
         });
         
         measure.getDoublesMap().forEach((key, value) -> {
            Field field = protoToPojoMap.get(key);
            if (field == null)
               return;

            try
            {
               field.set(entry, value);
            }
            catch (IllegalAccessException e1)
            {
               e1.printStackTrace();
            }
         });
         return entry;
      }
      catch (InstantiationException | IllegalAccessException e)
      {
         e.printStackTrace();
      }
      return null;
   }

   private static final Logger _logger = LoggerFactory.getLogger(MeasureParser.class);
}
