/*
 * Stand-in for PolyScope: builds an installation screen from the plug-in's HTML. Each input, select
 * and label with an id becomes a Swing component, in document order, a div starting a new row. The
 * components are injected into the contribution's @Input, @Label and @Select fields by id, and its
 * annotated handlers are called with ON_CHANGE when a text is committed (Enter or leaving the
 * field) and with ON_SELECT when an item is chosen.
 */
package polyscope;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InstallationScreen extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Only div, input, select and label elements are recognized and any other tag is skipped,
	 * unlike PolyScope, whose URCap HTML also shows elements such as img and br.
	 */
	private static final Pattern ELEMENT = Pattern.compile("<(div|input|select)\\b([^>]*)>|<label\\b([^>]*)>([^<]*)</label>");
	private static final Pattern ID = Pattern.compile("\\bid\\s*=\\s*\"([^\"]*)\"");

	private static final InputEvent ON_CHANGE = new InputEvent() {
		public EventType getEventType() {
			return EventType.ON_CHANGE;
		}
	};
	private static final SelectEvent ON_SELECT = new SelectEvent() {
		public EventType getEvent() {
			return EventType.ON_SELECT;
		}
	};

	private final InstallationNodeContribution contribution;
	private final Map<String, JComponent> components = new HashMap<String, JComponent>();
	private final Map<String, Object> adapters = new HashMap<String, Object>();

	public InstallationScreen(InstallationNodeContribution contribution, InputStream html) throws IllegalAccessException {
		this.contribution = contribution;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Scanner scanner = new Scanner(html, "UTF-8").useDelimiter("\\A");
		Matcher element = ELEMENT.matcher(scanner.next());
		scanner.close();
		JPanel row = null;
		while (element.find()) {
			if ("div".equals(element.group(1)) || row == null) {
				row = new JPanel(new FlowLayout(FlowLayout.LEFT));
				add(row);
			}
			if ("div".equals(element.group(1))) {
				continue;
			}
			Matcher id = ID.matcher(element.group(1) != null ? element.group(2) : element.group(3));
			JComponent component = create(element.group(1), element.group(4), id.find() ? id.group(1) : null);
			row.add(component);
		}

		for (Field field : contribution.getClass().getDeclaredFields()) {
			Object adapter = adapters.get(id(field));
			if (adapter != null) {
				field.setAccessible(true);
				field.set(contribution, adapter);
			}
		}
	}

	// The Swing component that stands for the element with this id.
	public JComponent component(String id) {
		return components.get(id);
	}

	private JComponent create(String tag, String text, final String id) {
		JComponent component;
		Object adapter;
		// Every input becomes a text field whatever its type attribute, unlike PolyScope, which
		// also makes checkboxes, radio buttons and buttons from input types.
		if ("input".equals(tag)) {
			final JTextField field = new JTextField(8);
			field.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fire(id, ON_CHANGE);
				}
			});
			field.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					fire(id, ON_CHANGE);
				}
			});
			adapter = new InputTextField() {
				public String getText() {
					return field.getText();
				}

				public void setText(String text) {
					field.setText(text);
				}

				public void setEnabled(boolean enabled) {
					field.setEnabled(enabled);
				}
			};
			component = field;
		} else if ("select".equals(tag)) {
			final JComboBox<Object> list = new JComboBox<Object>();
			list.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						fire(id, ON_SELECT);
					}
				}
			});
			adapter = new SelectDropDownList() {
				public void removeAllItems() {
					list.removeAllItems();
				}

				public void addItem(Object item) {
					list.addItem(item);
				}

				public void selectItem(Object item) {
					list.setSelectedItem(item);
				}

				public Object getSelectedItem() {
					return list.getSelectedItem();
				}
			};
			component = list;
		} else {
			final JLabel label = new JLabel(text.trim());
			adapter = new LabelComponent() {
				private BufferedImage image;

				public String getText() {
					return label.getText();
				}

				public void setText(String text) {
					label.setText(text);
				}

				public BufferedImage getImage() {
					return image;
				}

				public void setImage(BufferedImage image) {
					this.image = image;
					label.setIcon(image == null ? null : new ImageIcon(image));
				}

				public void setEnabled(boolean enabled) {
					label.setEnabled(enabled);
				}
			};
			component = label;
		}
		if (id != null) {
			components.put(id, component);
			adapters.put(id, adapter);
		}
		return component;
	}

	private void fire(String id, Object event) {
		for (Method method : contribution.getClass().getDeclaredMethods()) {
			if (id.equals(id(method))) {
				try {
					method.setAccessible(true);
					method.invoke(contribution, event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String id(AnnotatedElement element) {
		if (element.isAnnotationPresent(Input.class)) {
			return element.getAnnotation(Input.class).id();
		} else if (element.isAnnotationPresent(Label.class)) {
			return element.getAnnotation(Label.class).id();
		} else if (element.isAnnotationPresent(Select.class)) {
			return element.getAnnotation(Select.class).id();
		}
		return null;
	}
}
